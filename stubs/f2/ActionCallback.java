// Stand-in for libGDX's RunnableAction under the hand-made name ActionCallback (extends the obfuscated f2.k_2)
package f2;

public class ActionCallback extends k_2 {
    public ActionCallback() {
    }

    public ActionCallback(Runnable runnable) {
        super(runnable);
    }
}
