/*
 * Shows a countdown of whole seconds before a new game starts. v lowers secondsLeft once for each
 * accumulated unit of delta. draw writes the count in one of two fixed texts chosen by the
 * player's language and shows nothing once the count reaches zero.
 */
package app.seat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.game.MarriageGame;
import app.core.DevanagariTransliterator;

public class CountdownLabel extends Actor {
    private final BitmapFont font;
    private final Color textColor;
    private final int language;
    private boolean visible = true;
    private float elapsed = 0;
    public int secondsLeft;

    public CountdownLabel(MarriageGame game, int seconds) {
        secondsLeft = seconds;
        font = game.playerState.normalBoldFont;
        textColor = game.playerState.selectedTheme.textColor;
        language = game.playerState.localPlayerData.language;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        if (visible) {
            font.setColor(textColor);
            // Language 0 uses the plain English text; any other value draws a fixed encoded string
            // with secondsLeft converted by DevanagariTransliterator.encodeLong.
            if (language == 0) {
                font.draw(spriteBatch, "New Game Starts In " + secondsLeft, this.X(), this.Z());
            } else {
                font.draw(spriteBatch, "gofF v]n " + DevanagariTransliterator.encodeLong(secondsLeft) + " ;]s]08df ;'? x'g] 5", this.X(), this.Z());
            }
            // Resetting to opaque white keeps the text colour from carrying into other text drawn
            // with this font.
            font.setColor(1, 1, 1, 1);
        }
    }

    @Override
    public void v(float delta) {
        super.v(delta);
        if (secondsLeft > 0) {
            visible = true;
            // Example: with a delta of 0.4 per call, elapsed goes 0.4, 0.8, 1.2. At 1.2 it resets
            // to 0, dropping the 0.2 remainder, and secondsLeft falls by one.
            elapsed += delta;
            if (elapsed >= 1) {
                elapsed = 0;
                secondsLeft--;
            }
        } else {
            // At zero, visible is cleared so draw shows nothing; raising secondsLeft again turns
            // it back on.
            visible = false;
        }
    }
}
