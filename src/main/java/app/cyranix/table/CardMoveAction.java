/*
 * Holds the screen, an offered card view and the seat it came from; its i() attaches a
 * CardClickListener built from this action to that card.
 */
package app.cyranix.table;

import app.seat.CardView;

class CardMoveAction extends f2.k_2 {

    final CardView card;
    final int index;
    final GulamChorScreen screen;

    CardMoveAction(GulamChorScreen screen, CardView cardView, int index){
        this.screen = screen;
        this.card = cardView;
        this.index = index;
    }

    @Override
    public void i() {
        card.y(new CardClickListener(this));
    }
}
