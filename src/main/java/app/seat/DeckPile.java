/*
 * Draws a deck from one repeated card texture in two looks. When stacked is true it draws a neat
 * stack of twenty offset copies. When stacked is false it draws a loose spread of rotated cards,
 * with an optional extra card behind them. Both looks are anchored 187 right of X() and 167 above
 * Z(), pulled back by the card size.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DeckPile extends Actor {
    public boolean stacked = true;
    public boolean hasExtra = false;
    public TextureRegion extraTexture;
    private final int cardWidth;
    private final int cardHeight;
    private final TextureRegion cardTexture;

    public DeckPile(TextureRegion cardTexture, int cardWidth, int cardHeight) {
        this.cardTexture = cardTexture;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // Example: with cardWidth 80 the first card's left edge is at X() + 107, so its right edge
        // lands at X() + 187.
        float startX = this.X() + 187 - this.cardWidth;
        float startY = 167 + this.Z() - this.cardHeight;

        if (!stacked) {

            // The extra card is drawn first so the cards drawn after it overlap it. It is scaled
            // to 0.9 and rotated 300 degrees about its origin.
            if (hasExtra) {
                if (extraTexture != null) {
                    spriteBatch.draw(extraTexture, startX + 40f, startY, this.cardWidth * 0.9f, 0, this.cardWidth * 0.9f, this.cardHeight * 0.9f, 1, 1, 300);
                }
            }

            // Rotations run from -18 to -15 degrees as i goes from 1 to 4, and each card sits one
            // unit further left.
            for (int i = 1; i < 5; i++) {
                spriteBatch.draw(cardTexture, startX - i * 1, startY,
                        0, 0, this.cardWidth, this.cardHeight, 1, 1, i - 20 + 1);
            }
            // These four cards rotate about their bottom-right corner, at origin (cardWidth, 0).
            // They run from -15 to 0 degrees, each one 10 further left and 3 higher.
            for (int i = 0; i < 4; i++) {
                spriteBatch.draw(cardTexture, startX - 10 - (i * 10), startY - 23 + (i * 3),
                        this.cardWidth, 0, this.cardWidth, this.cardHeight, 1, 1, (i * 5) - 15);
            }

        } else {
            // Each copy moves 0.7 down and left, so the twentieth sits 13.3 away from the first on
            // both axes.
            for (int i = 0; i < 20; i++) {
                spriteBatch.draw(cardTexture, startX - i * 0.7f, startY - i * 0.7f, cardWidth, cardHeight);
            }
        }
    }

    @Override
    public void v(float delta) {
        super.v(delta);
    }
}
