/*
 * Draws a 22-unit-high bar that widens on each update until it passes maxWidth, which takes about
 * two units of accumulated delta.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBar extends Actor {
    private final float maxWidth;
    private final float growSpeed;
    private final TextureRegion barTexture;
    private float fillWidth = 0;

    public ProgressBar(TextureRegion background, float width, float stageWidth) {
        this.barTexture = background;
        // width must be non-zero. Example: width 1280 with stageWidth 960 gives 319.5, while any
        // stageWidth at or above width gives 426.
        maxWidth = Math.min(stageWidth, width) * 426 / width;
        growSpeed = maxWidth / 2;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        spriteBatch.draw(barTexture, this.X(),this.Z(),
                fillWidth, 22);
    }

    @Override
    public void v(float delta) {
        // The check comes before the increase, so the last step can leave fillWidth slightly
        // beyond maxWidth.
        if(fillWidth <= maxWidth) {
            fillWidth += growSpeed*delta;
        }
    }
}
