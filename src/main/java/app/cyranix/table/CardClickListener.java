/*
 * Forwards its l() event to GulamChorScreen.playCard with the action's card and seat index,
 * calling cardPickSound.D() first when playSound is set.
 */
package app.cyranix.table;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

class CardClickListener extends g2.d_2 {
    final CardMoveAction action;
    CardClickListener(CardMoveAction action){
        this.action = action;
    }

    @Override
    public void l(InputEvent event, float x, float y) {
        if(action.screen.game.playerState.localPlayerData.playSound)
            action.screen.game.playerState.cardPickSound.D();
        action .screen.playCard(action .card, action .index);
    }
}
