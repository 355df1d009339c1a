/*
 * Ends an expired room search by switching the room-finder widgets to the no-rooms text and
 * sending the server eventType 2 with eventNumber 0 through the room's client.
 */
package app.menu;

import com.quadenor.games.marriage.models.GameEvent;

class CountdownFinished implements Runnable
{	final CountdownTick tick;

	CountdownFinished( CountdownTick tick )
	{	this.tick = tick;
	}

	@Override
	public void run()
	{	tick.countdown.spinner.B0( false );
		tick.countdown.roomFinderLabel.T0( tick.countdown.room.context.playerState.bundle.g( "marriage_online_no_rooms_found" ) );

		tick.countdown.okButton.B0( true );
		tick.countdown.countdownLabel.B0( false );

		GameEvent event = new GameEvent();
		event.eventType = 2; event.eventNumber = 0;
		tick.countdown.room.client.sendEvent( event );
	}
}
