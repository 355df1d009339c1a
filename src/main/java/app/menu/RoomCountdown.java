/*
 * Holds one room search's countdown and the widgets it updates. Each run decrements
 * remainingSeconds and then posts a CountdownTick to display it. Starting from 121, the 121st run
 * reaches 0, which leads to CountdownFinished.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import platform.AppLog;
import timing.Timer;

class RoomCountdown extends Timer.DelayedTask
{	final OnlineRoomGroup room;
	final Label countdownLabel;
	int remainingSeconds = 121;
	final Image spinner;
	final Label roomFinderLabel;
	final TextButton okButton;

	RoomCountdown( OnlineRoomGroup room , Label countdownLabel , Image spinner , Label roomFinderLabel , TextButton okButton )
	{	this.room = room;
		this.countdownLabel = countdownLabel;
		this.spinner = spinner;
		this.roomFinderLabel = roomFinderLabel;
		this.okButton = okButton;
	}

	@Override
	public void run()
	{	remainingSeconds--;
		AppLog.logger.postRunnable( new CountdownTick( this ) );
	}
}
