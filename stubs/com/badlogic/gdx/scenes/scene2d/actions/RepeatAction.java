// Stand-in for libGDX's RepeatAction (forever): restarts its action each time it finishes, never done
package com.badlogic.gdx.scenes.scene2d.actions;

import app.anim.actions.Action;

/**
 * Has no repeat count, unlike libGDX's RepeatAction, which can also repeat a fixed number of
 * times.
 */
public class RepeatAction extends Action {
    private final e2.a_2 action;

    public RepeatAction(e2.a_2 action) {
        this.action = action;
    }

    @Override
    public boolean act(float delta) {
        if (action.act(delta)) {
            if (getActor() == null) {
                return true;
            }
            action.restart();
        }
        return false;
    }

    @Override
    public void restart() {
        action.restart();
    }

    @Override
    public void setActor(com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        super.setActor(actor);
        action.setActor(actor);
    }
}
