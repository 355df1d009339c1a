package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Scheduled from buildRoomFinderPanel with interval 1. It decrements before posting the tick, so
 * 121 displays as 120 first.
 */
class CountdownTask extends h2.z_2.a_2 {
final OnlineMarriageScreen screen;
final Label countdownLabel;
final Image spinnerIcon;
final Label titleLabel;
final TextButton okButton;
int secondsLeft = 121;

CountdownTask(OnlineMarriageScreen screen, Label countdownLabel, Image spinnerIcon, Label titleLabel, TextButton okButton) {
    this.screen = screen;
    this.countdownLabel = countdownLabel;
    this.spinnerIcon = spinnerIcon;
    this.titleLabel = titleLabel;
    this.okButton = okButton;
}

@Override
public void run() {
    // Counts down from 121, so the zero tick is reached on the 121st run.
    secondsLeft--;
    f1.g_2.a.o(new CountdownTickRunnable(this));
}
}
