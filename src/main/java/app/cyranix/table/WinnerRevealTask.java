/*
 * Runs from scheduleShowdown: calls k0 on every card in dealtCards, then gives each chip in
 * chipImages an action toward the winner's seat followed by an AwardCoinsAction holding the chip's
 * list index, so only the chip at lastIndex pays out.
 */
package app.cyranix.table;

import app.seat.CardView;

import f2.Actions;

import timing.Timer;

class WinnerRevealTask extends Timer.Task {
    final FlashGameScreen screen;
    final int winnerIndex;
    final int lastIndex;

    WinnerRevealTask(FlashGameScreen screen, int winnerIndex, int lastIndex) {
        this.screen = screen;
        this.winnerIndex = winnerIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    public void run() {
        for (CardView cardView : this.screen.dealtCards) {
            cardView.k0();
        }
        for (int i = 0; i < this.screen.chipImages.size(); i++) {
            com.badlogic.gdx.scenes.scene2d.ui.d_2 chipImage = this.screen.chipImages.get(i);
            chipImage.w(Actions.t(
                Actions.h(
                    this.screen.seatViews.get(this.winnerIndex).X(),
                    this.screen.seatViews.get(this.winnerIndex).Z(),
                    1.5f
                ),
                new AwardCoinsAction(this, chipImage, i)
            ));
        }
    }
}
