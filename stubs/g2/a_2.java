// Stand-in for libGDX's ActorGestureListener (obfuscated name): touchDown (i), pan with deltas (e) and touchUp (j) of the touches that start on its actor
package g2;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class a_2 implements EventListener {
    private float lastStageX, lastStageY;

    @Override
    public boolean handle(Event e) {
        if (!(e instanceof InputEvent)) {
            return false;
        }
        InputEvent event = (InputEvent) e;
        float[] local = event.getListenerActor()
                .stageToLocalCoordinates(new float[] {event.getStageX(), event.getStageY()});
        switch (event.getType()) {
            case touchDown:
                lastStageX = event.getStageX();
                lastStageY = event.getStageY();
                if (event.getStage() != null) {
                    event.getStage().addTouchFocus(this, event.getListenerActor(), event.getTarget(),
                            event.getPointer(), event.getButton());
                }
                i(event, local[0], local[1], event.getPointer(), event.getButton());
                return true;
            case touchDragged:
                float deltaX = event.getStageX() - lastStageX;
                float deltaY = event.getStageY() - lastStageY;
                lastStageX = event.getStageX();
                lastStageY = event.getStageY();
                // Pan fires on every drag with deltas in stage units, while libGDX's
                // ActorGestureListener waits until the touch leaves the tap square and converts
                // the deltas to the actor's coordinates.
                e(event, local[0], local[1], deltaX, deltaY);
                return true;
            case touchUp:
                j(event, local[0], local[1], event.getPointer(), event.getButton());
                return true;
            default:
                return false;
        }
    }

    /** pan(event, x, y, deltaX, deltaY). */
    public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
    }

    /** touchDown(event, x, y, pointer, button). */
    public void i(InputEvent event, float x, float y, int pointer, int button) {
    }

    /** touchUp(event, x, y, pointer, button). */
    public void j(InputEvent event, float x, float y, int pointer, int button) {
    }
}
