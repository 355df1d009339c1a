/*
 * Shows a countdown's remaining seconds, transliterated when the alternate language is on, and
 * posts the finishing runnable once they reach 0. Each constructor sets the other source field to
 * null, and run dispatches on whether task is set.
 */
package app.menu;

import app.core.DevanagariTransliterator;
import platform.AppLog;
import timing.Timer;

class CountdownTick implements Runnable
{	final RoomCountdown countdown;
	/**
	 * Set instead of countdown for MarriageOnlineScreen's countdown, which finishes through
	 * NoRoomsFound.
	 */
	final CountdownTask task;

	CountdownTick( RoomCountdown countdown )
	{	this.countdown = countdown;
		this.task = null;
	}

	CountdownTick(CountdownTask task) {
		this.countdown = null;
		this.task = task;
	}

	@Override
	public void run()
	{	if( task != null )
		{	runTask();
			return;
		}
		if( countdown.room.isAltLanguage )
			countdown.countdownLabel.T0( DevanagariTransliterator.encodeLong( countdown.remainingSeconds ) );
		else
			countdown.countdownLabel.U0( countdown.remainingSeconds );

		// RoomCountdown posts one tick per decrement, so the tick that reads 0 posts
		// CountdownFinished, which reaches the widgets through this tick's countdown.
		if( countdown.remainingSeconds == 0 )
		{	Timer.c().a();
			AppLog.logger.postRunnable( new CountdownFinished( this ) );
		}
	}

    private void runTask() {
        if (task.marriageScreen.nepali) {
            task.countdownLabel.T0(
                    DevanagariTransliterator.encodeLong(task.secondsLeft));
        } else
            task.countdownLabel.U0(task.secondsLeft);

        if (task.secondsLeft == 0) {
            Timer.instance().a();
            AppLog.logger.postRunnable(new NoRoomsFound(this));
        }
    }
}
