// Stand-in for libGDX's SequenceAction under a hand-made name (extends the obfuscated f2.m_2)
package app.anim.actions;

public class ActionSequence extends f2.m_2 {
    public ActionSequence(e2.a_2... actions) {
        super(actions);
    }
}
