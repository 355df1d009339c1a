/*
 * Draws a seat's hand as a row of face-down cards whose spacing shrinks to fit the count, and adds
 * the count to the seat label.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.game.ResourcesManager;

public class CardCountSeat extends PlayerSeat {

    private String baseLabel;
    private float cardSpacing = 0;

    public int cardCount = 0;

    public boolean showCards = true;

    private final TextureRegion backCard;

    public CardCountSeat(int seatType, ResourcesManager resourcesManager, int spinDivisor) {
        super(seatType, resourcesManager, spinDivisor);
        backCard = resourcesManager.selectedBackCard.backCardTexture;
    }

    @Override
    public void E(Batch batch, float alpha) {

        super.E(batch, alpha);

        // No cards are drawn for seat type 0 or while nameVisible is set.
        if (seatType == 0)
            return;

        if (nameVisible)
            return;

        if (showCards) {

            for (int i = 0; i < cardCount; i++) {
                // Seat type 4 starts the row at X() and 115 above Z(). Other seats start 115 to
                // the right of X().
                if (seatType == 4) {
                    batch.draw(backCard, X() + i * cardSpacing, Z() + 115, 57, 80);

                } else {
                    batch.draw(backCard, X() + 115 + i * cardSpacing, Z(), 57, 80);

                }

            }

        }

    }

    public void setCardCount(int count) {

        cardCount = count;
        // The label is built from baseLabel, not label, so repeated calls replace the suffix
        // instead of stacking it. This means saveLabel must run first.
        label = baseLabel + " -" + count;

        // A count of 8 gives 118 / 8 = 14.75, which is kept. A count of 5 gives 23.6, which is
        // capped at 19.6. A count of 0 gives infinity, which is also capped.
        float spacing = 118f / count;

        if (spacing > 19.6) {
            cardSpacing = 19.6f;

        } else {
            cardSpacing = spacing;

        }

    }

    public void saveLabel() {
        baseLabel = label;

    }

}
