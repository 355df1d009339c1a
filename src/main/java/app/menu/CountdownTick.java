package app.menu;

import app.core.DevanagariTransliterator;
import platform.AppLog;
import timing.Timer;

/**
 * Shows the current count. At zero it stops the timer and posts the finish step.
 */
class CountdownTick implements Runnable
{	final RoomCountdown countdown;

	CountdownTick( RoomCountdown countdown )
	{	this.countdown = countdown;
	}

	@Override
	public void run()
	{	if( countdown.room.isAltLanguage )
			countdown.countdownLabel.T0( DevanagariTransliterator.encodeLong( countdown.remainingSeconds ) );
		else
			countdown.countdownLabel.U0( countdown.remainingSeconds );

		// The count drops by exactly one per tick, so it reaches 0 on the 121st tick.
		if( countdown.remainingSeconds == 0 )
		{	Timer.c().a();
			AppLog.logger.postRunnable( new CountdownFinished( this ) );
		}
	}
}
