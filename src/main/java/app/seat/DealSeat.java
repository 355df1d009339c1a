/*
 * Draws the deal-phase states of a seat over the base avatar: a two-card face-down stack, a packed
 * or deal banner, and two face-up cards. The show methods only set flags, and E draws whichever
 * are set, in the order stack, packed banner, deal banner, cards. showCards swaps the stack for
 * the given pair and showPacked hides the pair; no other method here turns a flag off.
 */
package app.seat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.game.ResourcesManager;

public class DealSeat extends PlayerSeat {

    private TextureRegion leftCard;
    private TextureRegion rightCard;

    private final TextureRegion backCard;
    private final BitmapFont textFont;
    private final NinePatch dealBackground;
    private final NinePatch packedBackground;
    private boolean kofsShown;
    private boolean dealShown;
    private boolean stackShown;
    private boolean cardsShown;
    private final boolean useLocalDigits4;

    public DealSeat(int seatType, ResourcesManager resourcesManager, int spinDivisor) {
        super(seatType, resourcesManager, spinDivisor);
        backCard = resourcesManager.selectedBackCard.backCardTexture;
        textFont = resourcesManager.normalBoldFont;
        dealBackground = resourcesManager.ninePatchGreen;
        packedBackground = resourcesManager.ninePatchLightRed;
        useLocalDigits4 = resourcesManager.localPlayerData.language == 1;
    }

    @Override
    public void E(Batch batch, float alpha) {

        super.E(batch, alpha);

        // Face-down card stack
        if (stackShown && seatType != 0) {

            // i runs from 1 to 2, so the two backs sit at X()+115 and X()+135, 57 by 80 each. Seat
            // type 4 raises them by 30. Seat type 0 never shows the stack.
            if (seatType == 4) {

                for (int i = 1; i <= 2; i++) {
                    batch.draw(backCard,
                            X() + 95 + i * 20,
                            Z() + 30,
                            57, 80);
                }

            } else {

                for (int i = 1; i <= 2; i++) {
                    batch.draw(backCard,
                            X() + 95 + i * 20,
                            Z(),
                            57, 80);
                }

            }

        }

        // The packed and deal banners share the same 110 by 30 spot at X()+120, Z()+45. If both
        // flags are set, the deal banner is drawn later and lies over the packed one.
        if (kofsShown) {

            packedBackground.b(batch,
                    X() + 120,
                    Z() + 45,
                    110,
                    30);

            // With language setting 1, a different literal string and text position are used for
            // both banners.
            if (useLocalDigits4) {
                textFont.f(batch,
                        "Kofs",
                        X() + 140,
                        Z() + 62);
            } else {
                textFont.f(batch,
                        "PACKED",
                        X() + 123,
                        Z() + 70);
            }

        }

        if (dealShown) {

            dealBackground.b(batch,
                    X() + 120,
                    Z() + 45,
                    110,
                    30);

            if (useLocalDigits4) {
                textFont.f(batch,
                        "v]Ng]",
                        X() + 136,
                        Z() + 60);
            } else {
                textFont.f(batch,
                        "DEAL",
                        X() + 144,
                        Z() + 71);
            }

        }

        // leftCard and rightCard are set by showCards in the same call that sets cardsShown, so
        // here they hold whatever that call passed.
        if (cardsShown) {

            // Seat type 1 puts the pair 170 below Z(), type 4 puts it 120 above, and other seats
            // put it to the right at X()+120. The second card is offset 50 from the first, so it
            // overlaps the 114-wide first card.
            if (seatType == 1) {

                batch.draw(leftCard,
                        X(),
                        Z() - 170,
                        114, 159);

                batch.draw(rightCard,
                        X() + 50,
                        Z() - 170,
                        114, 159);

            } else if (seatType == 4) {

                batch.draw(leftCard,
                        X(),
                        Z() + 120,
                        114, 159);

                batch.draw(rightCard,
                        X() + 50,
                        Z() + 120,
                        114, 159);

            } else {

                batch.draw(leftCard,
                        X() + 120,
                        Z() - 120,
                        114, 159);

                batch.draw(rightCard,
                        X() + 170,
                        Z() - 120,
                        114, 159);

            }

        }

    }

    public void showDeal() {
        dealShown = true;

    }

    /**
     * Packing hides the face-up pair but leaves a stack drawn if showStack was called.
     */
    public void showPacked() {
        kofsShown = true;
        cardsShown = false;

    }

    public void showStack() {
        stackShown = true;

    }

    /**
     * Clearing stackShown makes the face-up pair replace the face-down stack rather than draw
     * beside it.
     */
    public void showCards(TextureRegion left, TextureRegion right) {
        stackShown = false;
        cardsShown = true;
        leftCard = left;
        rightCard = right;
    }

}
