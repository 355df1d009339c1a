// Stand-in for a libGDX DragListener under a hand-made name: a touch on its actor is a drag from touchDown (dragStart) through every move (drag, with deltas) to touchUp (dragStop), so a tap is a drag that ends where it started
package app.scene.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class DragListener extends InputListener {
    private int pressedPointer = -1;
    private float lastStageX, lastStageY;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressedPointer != -1) {
            return false;
        }
        pressedPointer = pointer;
        lastStageX = event.getStageX();
        lastStageY = event.getStageY();
        dragStart(event, x, y, pointer, button);
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != pressedPointer) {
            return;
        }
        float deltaX = event.getStageX() - lastStageX;
        float deltaY = event.getStageY() - lastStageY;
        lastStageX = event.getStageX();
        lastStageY = event.getStageY();
        drag(event, x, y, deltaX, deltaY);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != pressedPointer) {
            return;
        }
        pressedPointer = -1;
        dragStop(event, x, y, pointer, button);
    }

    public void dragStart(InputEvent event, float x, float y, int pointer, int button) {
    }

    public void drag(InputEvent event, float x, float y, float deltaX, float deltaY) {
    }

    public void dragStop(InputEvent event, float x, float y, int pointer, int button) {
    }

    public boolean isDragging() {
        return pressedPointer != -1;
    }
}
