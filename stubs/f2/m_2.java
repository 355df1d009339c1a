// Stand-in for libGDX's SequenceAction (obfuscated name; base of app.anim.actions.ActionSequence): runs its actions one after another
package f2;

public class m_2 extends f_2 {
    private int index;

    public m_2(e2.a_2... actions) {
        super(actions);
    }

    @Override
    public boolean act(float delta) {
        if (index >= actions.size()) {
            return true;
        }
        if (actions.get(index).act(delta)) {
            if (getActor() == null) {
                return true;
            }
            index++;
        }
        return index >= actions.size();
    }

    @Override
    public void restart() {
        super.restart();
        index = 0;
    }
}
