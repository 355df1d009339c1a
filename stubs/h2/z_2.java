// Stand-in for libGDX's Timer (obfuscated name; base of timing.Timer): tasks fire on the game's thread as the backend's frames advance its clock
package h2;

import java.util.ArrayList;
import java.util.List;

public class z_2 {
    /** A task to run once after a delay, or repeatedly. */
    public abstract static class a_2 implements Runnable {
        float executeTime;
        float interval;
        int repeatCount;
        z_2 timer;
        int scheduledInUpdate = -1;

        @Override
        public abstract void run();

        /** Unschedules the task. */
        public void cancel() {
            if (timer != null) timer.tasks.remove(this);
            timer = null;
        }

        /** cancel() under its obfuscated name. */
        public void a() {
            cancel();
        }

        public boolean isScheduled() {
            return timer != null;
        }
    }

    public static final int FOREVER = -2;

    private static z_2 instance;
    private final List<a_2> tasks = new ArrayList<>();
    private float time;
    private int updateCount;
    private boolean updating;

    public static z_2 instance() {
        if (instance == null) instance = new z_2();
        return instance;
    }

    /** instance() under its obfuscated name. */
    public static z_2 c() {
        return instance();
    }

    public static a_2 schedule(a_2 task, float delaySeconds) {
        return instance().scheduleTask(task, delaySeconds, 0, 0);
    }

    /** Runs after the delay, then every interval seconds until cancelled. */
    public static a_2 schedule(a_2 task, float delaySeconds, float intervalSeconds) {
        return instance().scheduleTask(task, delaySeconds, intervalSeconds, FOREVER);
    }

    /** schedule(task, delay) under its obfuscated name. */
    public static a_2 d(a_2 task, float delaySeconds) {
        return schedule(task, delaySeconds);
    }

    /** schedule(task, delay, interval) under its obfuscated name. */
    public static a_2 e(a_2 task, float delaySeconds, float intervalSeconds) {
        return schedule(task, delaySeconds, intervalSeconds);
    }

    /** Schedules a task; repeatCount further runs after the first (FOREVER for no end). */
    public a_2 scheduleTask(a_2 task, float delaySeconds, float intervalSeconds, int repeatCount) {
        if (task.timer != null) task.cancel();
        task.executeTime = time + delaySeconds;
        task.interval = intervalSeconds;
        task.repeatCount = repeatCount;
        task.timer = this;
        task.scheduledInUpdate = updating ? updateCount : -1;
        tasks.add(task);
        return task;
    }

    /** Cancels every task. */
    public void clear() {
        for (a_2 task : new ArrayList<>(tasks)) {
            task.timer = null;
        }
        tasks.clear();
    }

    /** clear() under its obfuscated name. */
    public void a() {
        clear();
    }

    /**
     * Advances the timer's clock and runs each task that falls due, in the order they fall due. A task scheduled
     * while this runs waits for the next update.
     */
    public void update(float deltaSeconds) {
        time += deltaSeconds;
        updateCount++;
        updating = true;
        try {
            runDueTasks();
        } finally {
            updating = false;
        }
    }

    private void runDueTasks() {
        while (true) {
            a_2 next = null;
            for (a_2 task : tasks) {
                if (task.scheduledInUpdate == updateCount) continue;
                if (task.executeTime <= time && (next == null || task.executeTime < next.executeTime)) next = task;
            }
            if (next == null) return;
            if (next.repeatCount == 0) {
                tasks.remove(next);
                next.timer = null;
            } else {
                if (next.repeatCount > 0) next.repeatCount--;
                next.executeTime += Math.max(next.interval, 0.0001f);
            }
            next.run();
        }
    }

    /** Called by the backend each frame: advances the shared timer. */
    public static void updateInstance(float deltaSeconds) {
        if (instance != null) instance.update(deltaSeconds);
    }
}
