/*
 * Draws a green banner beside the seat that shows either a running win count or a ready label.
 * recordWin increments the count and rebuilds wonText from the bundle string plus the number,
 * transliterated when the language is 1. draw checks the count first, so after the first recorded
 * win the count replaces the ready label. showReady and hideReady only toggle the flag.
 */
package app.seat;

import app.core.DevanagariTransliterator;
import app.game.ResourcesManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.I18NBundle;

public class WinBanner extends PlayerSeat {

    private final NinePatch background;
    private int wonCount = 0;
    private boolean readyVisible;
    private String wonText;
    private final boolean altLanguage;
    private final BitmapFont font2;
    private final I18NBundle strings;

    public WinBanner(int player, ResourcesManager resourcesManager, int skinMode){
        super(player, resourcesManager, skinMode);
        background = resourcesManager.ninePatchGreen;
        // The language is read once at construction, so later changes to localPlayerData do not
        // affect this banner.
        altLanguage = (resourcesManager.localPlayerData.language==1);
        font2 = resourcesManager.normalBoldFont;
        strings = resourcesManager.bundle;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);

        if (wonCount > 0){
            // 110x30 banner with the win count
            background.draw(batch, getX()+120, getY()+45, 110, 30);
            // Text offsets differ between the two languages.
            if (altLanguage)
                font2.f(batch, wonText, getX()+142, getY()+60);
            else
                font2.f(batch, wonText, getX()+136, getY()+70);
        }
        else
        if (readyVisible){
            background.draw(batch, getX()+120, getY()+45, 110, 30);
            if (altLanguage)
                font2.f(batch, "tof/", getX()+143, getY()+62);
            else
                font2.f(batch, "READY", getX()+133, getY()+71);
        }
    }

    public void showReady(){
        readyVisible = true;
    }

    public void hideReady(){
        readyVisible = false;
    }

    /**
     * The count is never reset in this class. wonText stays null until the first call, but draw
     * reads it only once wonCount is above zero. Example: after the third call the text is the
     * bundle string followed by 3.
     */
    public void recordWin(){
        wonCount++;
        if (altLanguage)
            wonText = strings.g("call_break_game_won_text")+ DevanagariTransliterator.encodeLong(wonCount);
        else
            wonText = strings.g("call_break_game_won_text") +wonCount;
    }
}
