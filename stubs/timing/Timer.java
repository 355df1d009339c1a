// Stand-in for libGDX's Timer under the name timing.Timer (also what h2.Timer and app.util.timer.Timer were): extends h2.z_2
package timing;

public class Timer extends h2.z_2 {
    /** A timer task under its real name. */
    public abstract static class Task extends h2.z_2.a_2 {
    }

    /** A timer task under its renamed form. */
    public abstract static class DelayedTask extends Task {
    }
}
