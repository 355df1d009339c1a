/*
 * Draws a 250 by 250 banner texture with one line of text centred horizontally across it. The
 * constructor computes the text position once from the shared layout's measurement.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MessageBanner extends Actor {
    private final TextureRegion bannerTexture;
    private final BitmapFont bannerFont;
    private final String bannerText;
    private final float textX;
    private final float textY;

    public MessageBanner(float x, float y, TextureRegion texture, BitmapFont font, String text, GlyphLayout layout, int style) {
        bannerTexture = texture;
        bannerFont = font;
        bannerText = text;
        this.D0(x);
        this.E0(y);
        layout.setText(font, text);
        // Example: a layout.d of 170 gives an offset of -40, so the text starts at X() + 40 and
        // ends 40 short of the banner's right edge at 250.
        float offset = (layout.d - 250) / 2;
        textX = this.X() - offset;
        // Style 1 sets the text 31 above Z(), and any other style sets it 48 above. Both values
        // are fixed here, so they ignore later changes to X() or Z().
        textY = style == 1 ? this.Z() + 31 : this.Z() + 48;
        this.y0(250, 250);
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);
        spriteBatch.draw(bannerTexture, this.X(), this.Z(), 250, 250);
        bannerFont.draw(spriteBatch, bannerText, textX, textY);
    }

    @Override
    public void v(float delta) {
        super.v(delta);
    }
}
