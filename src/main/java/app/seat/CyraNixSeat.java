/*
 * Shows a seat's bid and won counts as two labelled backgrounds beside the avatar once a nonzero
 * bid is set. setBid rebuilds both texts from the current bid and won, setWon rebuilds only the
 * won text, and E reads the cached strings each frame. The language setting chooses between
 * DevanagariTransliterator digits and plain numbers, and each choice has its own text offsets.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import app.core.DevanagariTransliterator;
import app.game.ResourcesManager;

public class CyraNixSeat extends PlayerSeat {

    private String bidText;
    private String wonText;

    private int bid = 0;
    private int won = 0;

    private final BitmapFont textFont;
    private final NinePatch bidBackground;
    private final NinePatch wonBackground;
    private final com.badlogic.gdx.utils.b_2 strings;
    private final boolean useLocalDigits2;

    public CyraNixSeat(int seatType, ResourcesManager resourcesManager, int spinDivisor) {
        super(seatType, resourcesManager, spinDivisor);
        textFont = resourcesManager.normalBoldFont;
        bidBackground = resourcesManager.ninePatchLightRed;
        wonBackground = resourcesManager.ninePatchGreen;
        strings = resourcesManager.bundle;
        useLocalDigits2 = resourcesManager.localPlayerData.language == 1;
    }

    @Override
    public void E(Batch batch, float parentAlpha) {
        super.E(batch, parentAlpha);

        // Nothing shows while bid is 0, even after setWon. bidText stays unset until setBid runs,
        // so a nonzero setBid call is what makes both rows appear.
        if (bid != 0) {

            if (useLocalDigits2) {
                // Seat type 0 lifts both rows by 40. The won row always sits 35 below the bid row,
                // and the two digit styles differ only in where the text starts inside the 105 by
                // 30 backgrounds.
                if (seatType == 0) {

                    bidBackground.b(batch, X() + 120, Z() + 80, 105, 30);
                    textFont.f(batch, bidText, X() + 136, Z() + 97);

                    wonBackground.b(batch, X() + 120, Z() + 45, 105, 30);
                    textFont.f(batch, wonText, X() + 138, Z() + 61);

                } else {

                    bidBackground.b(batch, X() + 120, Z() + 40, 105, 30);
                    textFont.f(batch, bidText, X() + 136, Z() + 57);

                    wonBackground.b(batch, X() + 120, Z() + 5, 105, 30);
                    textFont.f(batch, wonText, X() + 138, Z() + 21);

                }

            } else {
                if (seatType == 0) {

                    bidBackground.b(batch, X() + 120, Z() + 80, 105, 30);
                    textFont.f(batch, bidText, X() + 142, Z() + 105);

                    wonBackground.b(batch, X() + 120, Z() + 45, 105, 30);
                    textFont.f(batch, wonText, X() + 129, Z() + 70);

                } else {

                    bidBackground.b(batch, X() + 120, Z() + 40, 105, 30);
                    textFont.f(batch, bidText, X() + 142, Z() + 65);

                    wonBackground.b(batch, X() + 120, Z() + 5, 105, 30);
                    textFont.f(batch, wonText, X() + 129, Z() + 30);

                }

            }

        }

    }

    public void setBid(int bidAmount) {

        bid = bidAmount;

        // Both texts are rebuilt here, so the won text exists with the right digit style even if
        // setWon was never called. With won still 0, it shows the won prefix followed by 0 in the
        // chosen digits.
        bidText =
                useLocalDigits2 ?
                        strings.g("call_break_game_bid_text") + DevanagariTransliterator.encodeLong(bid) :
                        strings.g("call_break_game_bid_text") + bid;

        wonText =
                useLocalDigits2 ?
                        strings.g("call_break_game_won_text") + DevanagariTransliterator.encodeLong(won) :
                        strings.g("call_break_game_won_text") + won;

    }

    public void setWon(int wonAmount) {

        won = wonAmount;

        // Only the won text changes here. bidText keeps whatever setBid last built.
        wonText =
                useLocalDigits2 ?
                        strings.g("call_break_game_won_text") + DevanagariTransliterator.encodeLong(won) :
                        strings.g("call_break_game_won_text") + won;

    }

}
