/*
 * Runs for each of the three cards laid out in case 31 of FlashGameScreen.updateLayout.
 * stringData2 names the seat that stays in: when that is the shown opponent, the revealed card
 * gets k0 and the local hud card at the same index gets an action toward cardBoard with
 * FlipDoneAction; otherwise the revealed card itself gets that action with ReturnDoneAction.
 */
package app.cyranix.table;

import app.seat.CardView;

import com.quadenor.games.marriage.models.GameEvent;

import f2.Actions;

class RevealCardAction extends f2.k_2 {
    final FlashGameScreen screen;
    final GameEvent event;
    final int playerIndex;
    final CardView card;
    final int cardIndex;

    RevealCardAction(FlashGameScreen screen, GameEvent event, int playerIndex, CardView card, int cardIndex) {
        this.screen = screen;
        this.event = event;
        this.playerIndex = playerIndex;
        this.card = card;
        this.cardIndex = cardIndex;
    }

    @Override
    public void i() {
        if (Integer.parseInt(event.stringData2) == this.playerIndex) {
            this.card.k0();
            CardView cardView = (CardView) this.screen.hudGroup.U0().get(this.cardIndex);
            cardView.w(Actions.t(
                Actions.j(
                    Actions.h(this.screen.cardBoard.X(), this.screen.cardBoard.Z(), 1.0f),
                    Actions.n(0.0f, 1.0f)
                ),
                new FlipDoneAction(this, cardView)
            ));
        } else {
            this.card.w(Actions.t(
                Actions.h(this.screen.cardBoard.X(), this.screen.cardBoard.Z(), 1.0f),
                new ReturnDoneAction(this)
            ));
        }
    }
}
