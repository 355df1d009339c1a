package app.menu;

import app.core.DevanagariTransliterator;
import platform.AppLog;
import timing.Timer;

class CountdownTick implements Runnable {

    final CountdownTask task;

    CountdownTick(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Nepali mode shows the count through the transliterator; otherwise the plain number is
        // shown.
        if (task.screen.nepali) {
            task.label.T0(
                    DevanagariTransliterator.encodeLong(task.rem));
        } else
            task.label.U0(task.rem);

        // At zero, the no-room result is posted rather than run inside this tick.
        if (task.rem == 0) {
            Timer.instance().a();
            AppLog.logger.postRunnable(new NoRoomsFound(this));
        }
    }
}
