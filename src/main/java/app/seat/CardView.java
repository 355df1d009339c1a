/*
 * Draws one card from its front texture and, whenever highlighted is set, lays the back texture
 * over it with identical geometry. toString reports the card's code and stored original position,
 * or a fixed label when no card is attached.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quadenor.games.marriage.models.Card;

public class CardView extends Actor {
    public Card card;
    public TextureRegion frontTexture;
    public float originalX;
    public float originalY;
    public boolean highlighted = false;
    public boolean dimmed = false;
    public boolean selected = false;
    private final TextureRegion backTexture;

    public CardView(Card card, TextureRegion front, TextureRegion back) {
        this.card = card;
        frontTexture = front;
        backTexture = back;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        spriteBatch.draw(frontTexture, X(), Z(), M(), N(),
                W(), K(), R(), S(), Q());
        // The second draw uses the same nine arguments as the front, so it covers the front
        // exactly.
        if (highlighted) {
            spriteBatch.draw(backTexture, X(), Z(), M(), N(),
                    W(), K(), R(), S(), Q());
        }
    }

    @Override
    public String toString() {
        String result;
        // A null card is reported as a back card, so its code is never read.
        if (card != null) {
            result = "## Card id " + card.getCode() + " , Original Positions " + originalX + " " + originalY + " ##";
        } else {
            result = "## Back Card";
        }
        return result;
    }

    @Override
    public void v(float delta) {
        super.v(delta);
    }
}
