/*
 * Draws a row of face-down card backs for a seat on top of what PlayerSeat draws, then the popup
 * bubble when it is enabled. The number of backs comes only from setCardCount, and draw lays out
 * that many backs of 57x80, each 19.6 units after the previous one so they overlap. Seat type 0,
 * or a visible name, returns early, so neither the backs nor the popup are drawn in those cases.
 */
package app.seat;

import app.game.ResourcesManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CardBackPile extends PlayerSeat {

    private final TextureRegion backTexture;
    /**
     * Zero until setCardCount is called, so a new pile draws no backs; a negative count also draws
     * none, because the loops never run.
     */
    private int cardCount = 0;

    public CardBackPile(int player, ResourcesManager resourcesManager, int skinMode){
        super(player, resourcesManager, skinMode);
        backTexture = resourcesManager.selectedBackCard.backCardTexture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);
        // This return and the name check below also skip the popup, which is drawn only at the end
        // of this method.
        if (seatType == 0) {
            return;
        }
        if (nameVisible)
            return;
        switch (seatType){
            // Seat type 4 starts the row at the seat's x and raises it 115 above y; every other
            // nonzero type keeps y and starts 115 to the right. Example: 3 cards with x=0 on type
            // 4 place backs at 0, 19.6 and 39.2, so the last one ends at 96.2.
            case 4:{
                float pos = getX();
                for (int i=0; i<cardCount; i++){
                    batch.draw(backTexture, pos, getY()+115, 57,80);
                    pos+=19.6f;
                }
                break;
            }
            default:
                float pos = getX()+115;
                for (int i=0; i<cardCount; i++){
                    batch.draw(backTexture, pos, getY(), 57,80);
                    pos+=19.6f;
                }
        }
        if (popupVisible){
            // 205 x 90 message bubble
            batch.draw(popupBackground, getX()+107, getY()+10, 205,90);
            popupFont.draw(batch, popupLayout, getX()+140, getY()+87);
        }
    }

    public void setCardCount(int count){
        cardCount = count;
    }

}
