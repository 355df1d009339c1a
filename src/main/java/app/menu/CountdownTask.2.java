package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import platform.AppLog;
import timing.Timer;

/**
 * Counts down once per timer run and hands display work to CountdownTick.
 */
class CountdownTask extends Timer.Task {
    /**
     * Must match the "121" first shown by the room finder label.
     */
    int rem = 121;
    final MarriageOnlineScreen screen;
    final Label label;
    final d_2 syncLogo;
    final Label header;
    final f_2 ok;

    CountdownTask(MarriageOnlineScreen screen,
                  Label timer, d_2 syncLogo,
                  Label header, f_2 ok) {
        this.screen = screen;
        this.label = timer;
        this.syncLogo = syncLogo;
        this.header = header;
        this.ok = ok;
    }

    @Override
    public void run() {

        // Decrease countdown timer
        rem--;
        AppLog.logger.postRunnable(
                new CountdownTick(this));
    }
}
