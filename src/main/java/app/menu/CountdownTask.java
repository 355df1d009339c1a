/*
 * Drives the room-finder countdown. Each run lowers secondsLeft by one and hands a per-tick
 * Runnable to f1.g_2.a.o, choosing CountdownTick when built for MarriageOnlineScreen and
 * CountdownTickRunnable when built for OnlineMarriageScreen. Each constructor fills one of screen
 * and marriageScreen and leaves the other null.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;

class CountdownTask extends h2.z_2.a_2 {
final OnlineMarriageScreen screen;
/**
 * Set instead of screen when MarriageOnlineScreen runs the countdown; its ticks go through
 * CountdownTick.
 */
final MarriageOnlineScreen marriageScreen;
final Label countdownLabel;
final d_2 spinnerIcon;
final Label titleLabel;
final f_2 okButton;
/**
 * Starts at the same 121 the countdown label first shows. Because run decrements before
 * dispatching, the first tick shows 120 and the 121st run reaches 0.
 */
int secondsLeft = 121;

CountdownTask(OnlineMarriageScreen screen, Label countdownLabel, Image spinnerIcon, Label titleLabel, TextButton okButton) {
    this.screen = screen;
    this.marriageScreen = null;
    this.countdownLabel = countdownLabel;
    this.spinnerIcon = spinnerIcon;
    this.titleLabel = titleLabel;
    this.okButton = okButton;
}

CountdownTask(MarriageOnlineScreen screen,
              Label timer, d_2 syncLogo,
              Label header, f_2 ok) {
    this.screen = null;
    this.marriageScreen = screen;
    this.countdownLabel = timer;
    this.spinnerIcon = syncLogo;
    this.titleLabel = header;
    this.okButton = ok;
}

@Override
public void run() {
    secondsLeft--;
    f1.g_2.a.o(marriageScreen != null ? new CountdownTick(this) : new CountdownTickRunnable(this));
}
}
