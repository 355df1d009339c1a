/*
 * Runs once the countdown has reached zero. It hides the spinner and countdown, retitles the panel
 * with the no-rooms message, reveals the OK button and sends an eventType 2 event with eventNumber
 * 0.
 */
package app.menu;

import com.quadenor.games.marriage.models.GameEvent;

class NoRoomsFoundRunnable implements Runnable {
	/**
	 * Created only by CountdownTickRunnable, which CountdownTask uses when screen is set, so
	 * countdownTask.screen is non-null here.
	 */
	final CountdownTickRunnable tickRunnable;

	NoRoomsFoundRunnable(CountdownTickRunnable tickRunnable) {
		this.tickRunnable = tickRunnable;
	}

	@Override
	public void run() {
		tickRunnable.countdownTask.spinnerIcon.B0(false);
		tickRunnable.countdownTask.titleLabel.T0(
				tickRunnable.countdownTask.screen.game.playerState.bundle
						.g("marriage_online_no_rooms_found"));
		tickRunnable.countdownTask.okButton.B0(true);
		tickRunnable.countdownTask.countdownLabel.B0(false);
		GameEvent eventRequesrtEnter = new GameEvent();
		eventRequesrtEnter.eventType = 2;
		eventRequesrtEnter.eventNumber = 0;
		tickRunnable.countdownTask.screen.connection.sendEvent(eventRequesrtEnter);
	}
}
