// Stand-in for libGDX's ClickListener (obfuscated name; base of scene2d.utils.ClickListener): a press and release over its actor is a click; clicked is reachable under clicked and l, so an override of either takes effect
package g2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class d_2 extends InputListener {
    /** How far (in stage units) a touch may stray and still be a tap. */
    private static final float TAP_SQUARE_SIZE = 14;

    private int pressedPointer = -1;
    private float touchDownX, touchDownY;
    private boolean inTapSquare;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressedPointer != -1) {
            return false;
        }
        pressedPointer = pointer;
        touchDownX = x;
        touchDownY = y;
        inTapSquare = true;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer == pressedPointer && (Math.abs(x - touchDownX) > TAP_SQUARE_SIZE
                || Math.abs(y - touchDownY) > TAP_SQUARE_SIZE)) {
            inTapSquare = false;
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != pressedPointer) {
            return;
        }
        pressedPointer = -1;
        if (inTapSquare || isOver(event.getListenerActor(), x, y)) {
            clicked(event, x, y);
        }
    }

    /** True when (x, y), in the actor's coordinates, is on the actor or one of its descendants. */
    public boolean isOver(com.badlogic.gdx.scenes.scene2d.a_2 actor, float x, float y) {
        com.badlogic.gdx.scenes.scene2d.a_2 hit = actor.hit(x, y, true);
        return hit != null && hit.isDescendantOf(actor);
    }

    public boolean isPressed() {
        return pressedPointer != -1;
    }

    public void clicked(InputEvent event, float x, float y) {
        l(event, x, y);
    }

    /** clicked(event, x, y) under its obfuscated name. */
    public void l(InputEvent event, float x, float y) {
    }
}
