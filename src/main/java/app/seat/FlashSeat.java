/*
 * Draws a seat's blind, seen or packed status banner over the avatar once setStatusShown(true) is
 * called. markSeen and markPacked only set flags, and E picks the banner from that pair each
 * frame. The three status strings are fixed in the constructor, so later language changes do not
 * reach this seat.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import app.game.ResourcesManager;

public class FlashSeat extends PlayerSeat {

    private boolean seen = false;
    private boolean packed = false;
    private boolean statusShown = false;

    private final BitmapFont textFont;
    private final NinePatch seenBackground;
    private final NinePatch packedBackground;
    private final NinePatch blindBackground;

    private final boolean useLocalDigits3;
    private final String blindText;
    private final String seenText;
    private final String packedText;

    public FlashSeat(int seatType, ResourcesManager resourceManager, int spinDivisor) {
        super(seatType, resourceManager, spinDivisor);
        textFont = resourceManager.normalBoldFont;
        seenBackground = resourceManager.ninePatchGreen;
        packedBackground = resourceManager.ninePatchLightRed;
        blindBackground = resourceManager.selectedTheme.flashBlindStateBg;

        useLocalDigits3 = resourceManager.localPlayerData.language == 1;

        blindText = resourceManager.bundle.g("flash_game_status_blind");
        seenText = resourceManager.bundle.g("flash_game_status_seen");
        packedText = resourceManager.bundle.g("flash_game_status_pack");
    }

    @Override
    public void E(Batch batch, float alpha) {

        super.E(batch, alpha);

        // Empty seats show no status even when statusShown is set.
        if (empty) {
            return;
        }

        if (!statusShown) {
            return;
        }

        // The three tests do not overlap. Neither flag gives blind, seen alone gives seen, and
        // both together give packed. Packed without seen matches none of them, so calling
        // markPacked before markSeen draws nothing.
        if (!seen && !packed) {

            blindBackground.b(batch, X() + 120,
                    Z() + 35, 115, 40);

            // Each status and language pair has its own text position inside the same 115 by 40
            // background at X()+120, Z()+35.
            if (useLocalDigits3)
                textFont.f(batch, blindText, X() + 133, Z() + 57);
            else
                textFont.f(batch, blindText, X() + 139, Z() + 65);
        }

        if (seen && !packed) {

            seenBackground.b(batch, X() + 120,
                    Z() + 35, 115, 40);

            if (useLocalDigits3)
                textFont.f(batch, seenText, X() + 153, Z() + 57);
            else
                textFont.f(batch, seenText, X() + 143, Z() + 65);

        }

        if (packed && seen) {

            packedBackground.b(batch, X() + 120,
                    Z() + 35, 115, 40);

            if (useLocalDigits3)
                textFont.f(batch, packedText, X() + 145, Z() + 57);
            else
                textFont.f(batch, packedText, X() + 125, Z() + 65);

        }

    }

    public void setStatusShown(boolean show) {
        statusShown = show;
    }

    /**
     * Neither flag is cleared by any method here, so a seat stays packed once marked.
     */
    public void markPacked() {
        packed = true;
    }

    public void markSeen() {
        seen = true;
    }

}
