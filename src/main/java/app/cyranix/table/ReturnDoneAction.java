/*
 * Ends the action on a revealed opponent card sent toward the deck; card index 2 sets
 * game2.waiting.
 */
package app.cyranix.table;

class ReturnDoneAction extends f2.k_2 {
    final RevealCardAction outer;

    ReturnDoneAction(RevealCardAction outer) {
        this.outer = outer;
    }

    @Override
    public void i() {
        this.outer.card.k0();
        if (this.outer.cardIndex == 2) {
            this.outer.screen.game2.waiting = true;
        }
    }
}
