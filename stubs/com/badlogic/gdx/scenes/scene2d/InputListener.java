// Stand-in for libGDX's InputListener: turns touch events into touchDown/touchUp/touchDragged calls in the listener actor's coordinates
package com.badlogic.gdx.scenes.scene2d;

/**
 * Dispatches only touchDown, touchUp and touchDragged, unlike libGDX's InputListener, which also
 * handles mouse moves, scrolling, keys and enter/exit.
 */
public class InputListener implements EventListener {
    @Override
    public boolean handle(Event e) {
        if (!(e instanceof InputEvent)) {
            return false;
        }
        InputEvent event = (InputEvent) e;
        float[] local = event.getListenerActor().stageToLocalCoordinates(new float[] {event.getStageX(), event.getStageY()});
        switch (event.getType()) {
            case touchDown:
                boolean handled = touchDown(event, local[0], local[1], event.getPointer(), event.getButton());
                if (handled && event.getStage() != null) {
                    event.getStage().addTouchFocus(this, event.getListenerActor(), event.getTarget(), event.getPointer(),
                            event.getButton());
                }
                return handled;
            case touchUp:
                touchUp(event, local[0], local[1], event.getPointer(), event.getButton());
                return true;
            case touchDragged:
                touchDragged(event, local[0], local[1], event.getPointer());
                return true;
            default:
                return false;
        }
    }

    /** Returning true asks for the touchDragged and touchUp of this pointer. */
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    }
}
