/*
 * Draws a 75 by 75 icon with a caption under it. The constructor fixes the caption's position
 * once, from the measured text, so that the caption is centred horizontally on the icon.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class IconBanner extends Actor {
    public TextureRegion iconTexture;
    private final BitmapFont iconFont;
    private final String iconText;
    private final float textX;
    private final float textY;

    public IconBanner(float x, float y, TextureRegion texture, BitmapFont font, String text, GlyphLayout layout, int style) {
        iconTexture = texture;
        iconFont = font;
        iconText = text;
        this.D0(x);
        this.E0(y);
        layout.setText(font, text);
        // Example: a layout.d of 115 gives an offset of 20, so the caption starts 20 left of X().
        // A value below 75 gives a negative offset and pushes the caption right.
        float offset = (layout.d - 75) / 2;
        textX = this.X() - offset;
        // Style 1 puts the caption 15 below Z(), and any other style puts it 5 below. Neither
        // position follows later changes to X() or Z().
        textY = style == 1 ? this.Z() - 15 : this.Z() - 5;
        this.y0(75, 75);
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);
        spriteBatch.draw(iconTexture, this.X(), this.Z(), 75, 75);
        iconFont.draw(spriteBatch, iconText, textX, textY);
    }

    @Override
    public void v(float delta) {
        super.v(delta);
    }
}
