// Stand-in for libGDX's DelayAction (obfuscated name): waits a duration, then runs its action (if any)
package f2;

import app.anim.actions.Action;

public class b_2 extends Action {
    private final float duration;
    private float time;
    private final e2.a_2 action;

    public b_2(float duration, e2.a_2 action) {
        this.duration = duration;
        this.action = action;
    }

    @Override
    public boolean act(float delta) {
        if (time < duration) {
            time += delta;
            if (time < duration) {
                return false;
            }
            delta = time - duration;
        }
        return action == null || action.act(delta);
    }

    @Override
    public void restart() {
        time = 0;
        if (action != null) {
            action.restart();
        }
    }

    /**
     * Only setActor reaches the wrapped action here; libGDX's DelegateAction also passes setTarget
     * on to it.
     */
    @Override
    public void setActor(com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        super.setActor(actor);
        if (action != null) {
            action.setActor(actor);
        }
    }
}
