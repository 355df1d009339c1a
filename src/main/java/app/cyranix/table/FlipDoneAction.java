/*
 * Ends the action on a local hand card sent toward the deck in a side show: calls k0 on it, and
 * card index 2 sets game2.waiting.
 */
package app.cyranix.table;

import app.seat.CardView;

class FlipDoneAction extends f2.k_2 {
    final RevealCardAction outer;
    final CardView cardView;

    FlipDoneAction(RevealCardAction outer, CardView cardView) {
        this.outer = outer;
        this.cardView = cardView;
    }

    @Override
    public void i() {
        this.cardView.k0();
        if (this.outer.cardIndex == 2) {
            this.outer.screen.game2.waiting = true;
        }
    }
}
