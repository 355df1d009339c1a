package app.menu;

import app.core.DevanagariTransliterator;

/**
* Shows the remaining seconds and, once they reach zero, stops the timer and reports that no rooms were found.
*/
class CountdownTickRunnable implements Runnable {
	final CountdownTask countdownTask;

	CountdownTickRunnable(CountdownTask countdownTask) {
		this.countdownTask = countdownTask;
	}

	@Override
	public void run() {
		if (countdownTask.screen.useNativeLanguage)
			countdownTask.countdownLabel.T0(DevanagariTransliterator.encodeLong(countdownTask.secondsLeft));
		else
			countdownTask.countdownLabel.U0(countdownTask.secondsLeft);
		// The label is updated before this check, so 0 is displayed alongside the no-rooms state.
		if (countdownTask.secondsLeft == 0) {
			h2.z_2.c().a();
			f1.g_2.a.o(new NoRoomsFoundRunnable(this));
		}
	}
}
