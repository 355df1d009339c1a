// Stand-in for libGDX's ParallelAction (obfuscated name; base of f2.m_2): runs its actions together, done when all are
package f2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.anim.actions.Action;

public class f_2 extends Action {
    protected final List<e2.a_2> actions = new ArrayList<>();
    private final List<e2.a_2> finished = new ArrayList<>();

    public f_2(e2.a_2... actions) {
        this.actions.addAll(Arrays.asList(actions));
    }

    public void addAction(e2.a_2 action) {
        actions.add(action);
        if (getActor() != null) {
            action.setActor(getActor());
        }
    }

    @Override
    public boolean act(float delta) {
        for (e2.a_2 action : new ArrayList<>(actions)) {
            if (getActor() == null) {
                return true;
            }
            // A child that has finished is not acted again here, while libGDX's ParallelAction
            // acts every child whose actor is set on each call until all are done.
            if (!finished.contains(action) && action.act(delta)) {
                finished.add(action);
            }
        }
        return finished.size() == actions.size();
    }

    @Override
    public void restart() {
        finished.clear();
        for (e2.a_2 action : actions) {
            action.restart();
        }
    }

    @Override
    public void setActor(com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        super.setActor(actor);
        for (e2.a_2 action : actions) {
            action.setActor(actor);
        }
    }
}
