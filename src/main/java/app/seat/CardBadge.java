/*
 * Builds a small badge for one card: the constructor picks a suit icon, text colour and rank text
 * from the card's color, number and code, then measures the rank text once. draw paints a light
 * grey nine-patch, the rank and the icon side by side. The width stored in the constructor sets
 * both the drawn background and the value getWidth reports, so the two always agree.
 */
package app.seat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quadenor.games.marriage.models.Card;
import app.game.ResourcesManager;

public class CardBadge extends Actor {
    private final float width;
    public boolean flashing;
    private final BitmapFont rankFont;
    private final NinePatch background;
    private String rankText;
    private TextureRegion cardTexture;
    private Color textColor;

    public CardBadge(Card card, ResourcesManager resourcesManager) {

        // Only color values 1 to 4 are handled; any other value leaves cardTexture and textColor
        // null.
        switch (card.color) {
            case 1:
                cardTexture = resourcesManager.heartsIcon;
                textColor = resourcesManager.accentColor;
                break;
            case 2:
                cardTexture = resourcesManager.spadesIcon;
                textColor = Color.i;
                break;
            case 3:
                cardTexture = resourcesManager.diamondsIcon;
                textColor = resourcesManager.accentColor;
                break;
            case 4:
                cardTexture = resourcesManager.clubsIcon;
                textColor = Color.i;
                break;
        }

        // Numbers 11, 12, 13 and 1 become letters; every other number is shown in decimal, e.g. 7
        // becomes "7".
        switch (card.number) {
            case 11:
                rankText = "J";
                break;
            case 12:
                rankText = "Q";
                break;
            case 13:
                rankText = "K";
                break;
            case 1:
                rankText = "A";
                break;
            default:
                rankText = card.number + "";
                break;
        }

        // Joker card
        if (card.getCode() == 55) {
            // These checks run after both switches, so codes 55 and 66 replace whatever icon, rank
            // and colour the switches chose.
            cardTexture = resourcesManager.jokerIcon;
            rankText = "J";
            textColor = Color.i;
        }

        // Maal card
        if (card.getCode() == 66) {
            cardTexture = resourcesManager.jokerIcon;
            rankText = "M";
            textColor = resourcesManager.accentColor;
        }
        // The layout comes from the resources manager and can be reused elsewhere, so layout.d is
        // read straight after setText.
        GlyphLayout layout = resourcesManager.glyphLayout;
        layout.setText(resourcesManager.cardsFont, rankText);
        width = layout.d;
        rankFont = resourcesManager.cardsFont;
        background = resourcesManager.ninePatchLightGrey;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // Color.g is set on the batch only while flashing, but the reset to opaque white at the
        // end runs on every call so no tint carries into later batch draws.
        if (flashing) {
            spriteBatch.setColor(Color.g);
        }
        // The background spans width + 23. For example, a rank measured at 14 gives 37, which
        // leaves room for the 21-unit icon placed at X() + width and 2 spare units.
        background.draw(spriteBatch, X(), Z(), width + 23, 25);
        rankFont.setColor(textColor);
        rankFont.draw(spriteBatch, rankText, X(), Z() + 21);
        spriteBatch.draw(cardTexture, X() + width, Z() + 2, 21, 21);
        spriteBatch.setColor(1, 1, 1, 1);
    }

    /**
     * Matches the background width drawn above, e.g. 37 for a rank measured at 14.
     */
    public float getWidth() {
        return width + 23;
    }
}
