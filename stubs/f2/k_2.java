// Stand-in for libGDX's RunnableAction (obfuscated name; base of f2.ActionCallback): runs once, then is done; its run() is reachable under run, i and onComplete, so an override of any of them takes effect
package f2;

import app.anim.actions.Action;

public class k_2 extends Action {
    private Runnable runnable;
    private boolean ran;

    public k_2() {
    }

    public k_2(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean act(float delta) {
        if (!ran) {
            ran = true;
            run();
        }
        return true;
    }

    public void run() {
        i();
    }

    /** run() under its obfuscated name. */
    public void i() {
        onComplete();
    }

    /** run() under its hand-made name: runs the runnable given, if any. */
    public void onComplete() {
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void restart() {
        ran = false;
    }
}
