/*
 * Draws one seat and advances its animations. E picks one of three paths from empty and
 * nameVisible: the empty icon, a shaded avatar with its label, or the full avatar with either the
 * overlay or a spinning ProgressRing, the label and, while timerActive, the countdown number. v
 * updates the state E reads: spinAngle grows while spinning, the popup flag clears after 5
 * seconds, and timerSeconds drops once per accumulated second. The seat subclasses here call
 * super.E first and draw their own status on top.
 */
package app.seat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.core.DevanagariTransliterator;
import app.game.ResourcesManager;
import app.math.Trig;
import app.ui.Paintable;
import com.quadenor.games.marriage.resources.Theme;

import java.util.concurrent.TimeUnit;

/**
 * Base class for all drawn player seats.
 * <p>
 * Each seat draws:
 * <ul>
 *   <li>Avatar icon with an optional progress ring</li>
 *   <li>Player label text</li>
 *   <li>Optional countdown timer (inside progress ring)</li>
 *   <li>Empty-seat icon when unoccupied</li>
 * </ul>
 * <p>
 * All drawing is positioned relative to the seat's {@code X()} and {@code Z()} coordinates.
 */
public abstract class PlayerSeat extends com.badlogic.gdx.scenes.scene2d.a_2 {

    // Tint applied to the batch while drawing the avatar
    private static final Color shadeColor =
            new Color(0x851616ff);

    /**
     * Set by startTimer and cleared only by stopTimer. While it is true, E draws the ring region
     * and the number, and v counts down.
     */
    private boolean timerActive;
    /**
     * Whole seconds left. v stops decrementing at 0, and startTimer leaves the old value in place
     * when endTime has already passed.
     */
    private int timerSeconds;

    /**
     * Assigned only in setLabel. Both occupied drawing paths use it, so setLabel must run before
     * empty is cleared.
     */
    private BitmapFont font;
    /**
     * Either 0 or 10, set by setLabel. It is subtracted from the label's y only for seats other
     * than types 0 and 4, and only on the full path.
     */
    private int textOffsetY;

    /** Player display name */
    protected String label;

    protected BitmapFont popupFont;
    protected GlyphLayout popupLayout;

    /** Avatar texture; the fallback icon is drawn when null */
    public Texture avatar;

    /** Whether the progress ring is animated */
    public boolean spinning;

    /**
     * Degrees handed to progressRing. It grows in v without wrapping, and it is reset to 0 by
     * startTurn and by any full-path frame drawn while spinning is false.
     */
    private float spinAngle = 0f;

    // Timer state
    private float secondTimer = 0f;
    /**
     * Seconds since the last showPopup. v clears popupVisible once this passes 5.
     */
    private float popupTimer = 0f;

    /** Whether chat popup is visible */
    protected boolean popupVisible = false;

    /** Seat position index; selects the layout */
    public final int seatType;

    // Cached UI resources
    private final NinePatch frameBackground;
    /**
     * Used twice: as the texture source for ProgressRing and, drawn whole at 90 by 90, as the ring
     * behind the countdown number.
     */
    private final TextureRegion progressRegion;

    /** Player avatar icon */
    public TextureRegion avatarIcon;

    /**
     * Also the starting avatarIcon, so an occupied seat with neither avatar nor a new avatarIcon
     * shows this icon.
     */
    private final TextureRegion emptyIcon;
    private final TextureRegion iconOverlay;

    protected final BitmapFont bodyFont;
    protected final BitmapFont titleFont;
    protected final BitmapFont accentFont;

    private final int spinDivisor;
    protected final TextureRegion popupBackground;

    /** True if seat is unoccupied */
    public boolean empty;

    /** Draws the seat tinted, without progress ring or timer */
    public boolean nameVisible;

    protected final Color textColor;

    /**
     * When the language setting is 1, the countdown goes through
     * DevanagariTransliterator.encodeLong instead of plain decimal.
     */
    private final boolean useLocalDigits;

    // Shared status layout
    protected final GlyphLayout statusLayout;

    /**
     * Built once from progressRegion. It keeps its own vertex cache between frames, so geometry is
     * rebuilt only when the arc or position changes.
     */
    private final ProgressRing progressRing;

    /**
     * Initializes seat drawing resources.
     *
     * @param seatType numeric seat id
     * @param resources theme and font bundle
     * @param spinDivisor seconds for one full turn of the progress ring
     */
    protected PlayerSeat(
            int seatType,
            ResourcesManager resources,
            int spinDivisor
    ) {
        this.seatType = seatType;

        Theme theme = resources.selectedTheme;

        frameBackground = theme.ninePatchBackground;
        progressRegion = theme.playerProgressOverlay;

        progressRing = new ProgressRing(progressRegion);

        emptyIcon = resources.selectedTheme.emptyPlayerIcon;

        avatarIcon = emptyIcon;
        iconOverlay = theme.playerIconOverlay;

        bodyFont = resources.normalBoldFont;
        titleFont = resources.boldFont;
        accentFont = resources.dashFont;

        this.spinDivisor = spinDivisor;
        this.popupBackground = theme.chatPopUpBg;

        useLocalDigits = resources.localPlayerData.language == 1;

        nameVisible = false;
        // Seats start empty, so frames draw only the empty icon and overlay until a caller clears
        // empty.
        empty = true;

        textColor = theme.textColor;
        statusLayout = resources.glyphLayout;
    }

    /**
     * Draws seat visuals.
     *
     * Empty seat:
     *   empty icon + overlay
     *
     * Occupied seat:
     *   avatar + label + timer (if active)
     *
     * @param batch Scene2D batch
     * @param alpha render alpha
     */
    @Override
    public void E(Batch batch, float alpha) {

        super.E(batch, alpha);

        if (empty) {

            // Draw empty seat icon
            batch.draw(
                    emptyIcon,
                    X() + 14,
                    Z() + 14,
                    83,
                    83
            );

            // Draw overlay frame
            batch.draw(
                    iconOverlay,
                    X(),
                    Z(),
                    W(),
                    K()
            );

            // Returning here skips the label, ring and timer. Because of this, font and label need
            // not be set while a seat is empty.
            return;
        }

        // This path draws the label first and then the avatar under shadeColor. It never draws the
        // ring or timer, and it ignores textOffsetY.
        if (nameVisible) {

            font.j(textColor);

            if (seatType == 0 || seatType == 4) {
                font.f(batch, label, X() + 115, Z() + 20);

            } else {
                font.f(batch, label, X() + 120, Z() + 105);

            }

            batch.j(shadeColor);

            if (avatar == null) {

                batch.draw(
                        avatarIcon,
                        X() + 14,
                        Z() + 14,
                        83,
                        83
                );

                batch.draw(
                        iconOverlay,
                        X(),
                        Z(),
                        W(),
                        K()
                );

            } else {

                batch.J(
                        avatar,
                        X() + 14,
                        Z() + 14,
                        83,
                        83
                );

                batch.draw(
                        iconOverlay,
                        X(),
                        Z(),
                        W(),
                        K()
                );

            }

            // Both batch and font get H(1, 1, 1, 1) before returning, matching the font.H call
            // that ends the label step on the full path.
            batch.H(1, 1, 1, 1);
            font.H(1, 1, 1, 1);

            return;
        }

        // Draw avatar image or fallback icon
        if (avatar == null) {

            batch.draw(
                    avatarIcon,
                    X() + 14,
                    Z() + 14,
                    83,
                    83
            );

        } else {

            batch.J(
                    avatar,
                    X() + 14,
                    Z() + 14,
                    83,
                    83
            );

        }

        // Rotation progress ring
        if (!spinning) {

            // Without spinning, only the overlay is drawn, and spinAngle is zeroed so the next
            // spin starts from the ring's start position.
            batch.draw(iconOverlay, X(), Z(), W(), K());
            spinAngle = 0f;

        } else {

            // The ring is drawn 10 in from X() and Z() at 90 by 90, inside the overlay, with
            // spinAngle as its arc. The cast throws at runtime unless batch really is a j_2.
            progressRing.draw(
                    (com.badlogic.gdx.graphics.g2d.j_2) batch,
                    X() + 10,
                    Z() + 10,
                    90,
                    90,
                    spinAngle
            );
            batch.draw(iconOverlay, X(), Z(), W(), K());

        }

        font.j(textColor);

        // Seat types 0 and 4 put the label low at Z()+20 with no offset. The rest put it high at
        // Z()+105, shifted down by textOffsetY.
        if (seatType == 0 || seatType == 4) {
            font.f(batch, label, X() + 115, Z() + 20);

        } else {
            font.f(batch, label, X() + 120, Z() + 105 - textOffsetY);

        }

        font.H(1, 1, 1, 1);

        // The timer draws over the ring or overlay, with frameBackground as a 50 by 50 backing
        // centred in the 90-pixel ring region.
        if (timerActive) {

            // Draw timer ring
            batch.draw(progressRegion, X() + 10, Z() + 10, 90, 90);
            frameBackground.b(batch, X() + 30, Z() + 30, 50, 50);

            // Values above 9 print as they are. A single digit gets a leading space, so 7 prints
            // as " 7" from the same X()+41.
            if (timerSeconds > 9) {
                bodyFont.f(
                        batch,
                        useLocalDigits ?
                                DevanagariTransliterator.encodeLong(timerSeconds)
                                : "" + timerSeconds,
                        X() + 41,
                        Z() + 63
                );

            } else {
                bodyFont.f(
                        batch,
                        " " + (useLocalDigits ? DevanagariTransliterator.encodeLong(timerSeconds)
                                : timerSeconds),
                        X() + 41,
                        Z() + 63
                );

            }

        }

    }

    /**
     * Updates animation and timers.
     */
    @Override
    public void v(float delta) {

        super.v(delta);

        if (spinning) {
            // The angle gains 360 / spinDivisor degrees per unit of delta. With spinDivisor 30,
            // that is 12 degrees per second, or one turn in 30 seconds.
            spinAngle += (360f / (float) spinDivisor) * delta;
        }

        if (popupVisible) {
            popupTimer += delta;

            // The check is strictly greater than 5 and runs after adding delta, so the popup hides
            // on the first frame whose total passes 5.
            if (popupTimer > 5f) {
                popupVisible = false;
            }

        }

        // Countdown timer
        if (timerActive && timerSeconds > 0) {

            secondTimer += delta;

            if (secondTimer >= 1f) {

                // Resetting to 0 rather than subtracting 1 drops the leftover fraction. For
                // example, two 0.7-second frames reach 1.4, one second is taken off timerSeconds,
                // and 0.4 is discarded.
                secondTimer = 0;
                timerSeconds--;

            }

        }

    }

    /**
     * Only hides the countdown. timerSeconds and secondTimer keep their values for the next
     * startTimer.
     */
    public void stopTimer() {
        timerActive = false;
    }

    /**
     * Starts an untimed turn: the ring spins again from its start position.
     */
    public void startTurn() {
        spinning = true;
        spinAngle = 0f;
    }

    /**
     * endTime is compared with System.currentTimeMillis, so it is in epoch milliseconds. The
     * remainder is truncated to whole seconds, so 15,900 ms left gives 15. secondTimer is not
     * reset, so the first decrement may come after less than a full second.
     */
    public void startTimer(long endTime) {

        timerActive = true;

        if (endTime - System.currentTimeMillis() > 0) {

            timerSeconds =
                    (int) TimeUnit.MILLISECONDS.toSeconds(
                            endTime - System.currentTimeMillis()
                    );

        }

    }

    /**
     * Sets player name label.
     *
     * @param label player name
     * @param font font to use
     * @param realPlayer whether to shift the label down by 10 pixels
     */
    public void setLabel(String label, BitmapFont font, boolean realPlayer) {

        this.label = label;
        this.font = font;

        // The 10-pixel shift only reaches seats other than types 0 and 4, and only on the full
        // path, not the nameVisible one.
        if (realPlayer) {
            textOffsetY = 10;
        } else {
            textOffsetY = 0;
        }

    }

    /**
     * Lays out chat popup text and makes the popup visible for 5 seconds.
     */
    public void showPopup(String text) {

        // Created on first use and reused by every later popup.
        if (popupLayout == null) {
            popupLayout = new GlyphLayout();
        }

        boolean shortened = false;

        // Text containing Devanagari is converted with toLegacyFont and shown in accentFont. Its
        // truncation marker is " ===" instead of " ...".
        if (DevanagariTransliterator.containsDevanagari(text)) {
            popupFont = accentFont;

            text = DevanagariTransliterator.toLegacyFont(text);
            shortened = true;

        } else {
            popupFont = titleFont;

        }

        popupVisible = true;
        // Resetting popupTimer restarts the 5-second window even if a popup is already showing.
        popupTimer = 0;

        final float width = 180f;

        // The 26-character cut counts the converted text. A 30-character message becomes its first
        // 26 characters plus the 4-character marker, 30 in all. Messages of 26 characters or fewer
        // pass unchanged.
        if (text.length() > 26) {
            text = text.substring(0, 26) + (shortened ? " ===" : " ...");
        }

        popupLayout.j(
                popupFont,
                text,
                Color.e,
                width,
                10,
                true
        );

    }

    /**
     * Builds a textured fan for an arc swept from startAngle by a given angle, and sends it as up
     * to three 4-vertex groups from one reused 60-float array. updateGeometry rebuilds positions
     * only when its cache check sees changed inputs. draw then passes the first triangleCount
     * groups on.
     */
    private static class ProgressRing implements Paintable {

        private float centerX, centerY;
        private float angle;
        private float offsetX, offsetY;

        /**
         * Holds 12 vertices of 5 floats each: x and y, slot 2 filled by setVertexAlpha, then u and
         * v.
         */
        private final float[] vertices = new float[ProgressRing.NUM_VERTICES];

        /**
         * True until the first build, so the cache check cannot skip it.
         */
        private boolean dirty = true;
        /**
         * Counts 20-float, 4-vertex groups sent to the batch. A value of 1 sends BL through TR, 2
         * adds ML through MT, and 3 adds P0 through P3.
         */
        private int triangleCount = 0;

        /**
         * Angles are measured from 270 degrees, so an arcAngle of 90 points along cos = 1, sin =
         * 0.
         */
        private float startAngle = 270f;

        /**
         * Set to -1 by draw for a negative width or height. writeVertex then mirrors positions
         * about centerX+offsetX and centerY+offsetY.
         */
        private float flipX = 1f, flipY = 1f;

        // Vertex offsets into the vertex array (5 floats per vertex)
        private static final int BL = 0;
        private static final int BR = 5;
        private static final int TL = 10;
        private static final int TR = 15;
        private static final int ML = 20;
        private static final int MB = 25;
        private static final int CM = 30;
        private static final int MT = 35;
        private static final int P0 = 40;
        private static final int P1 = 45;
        private static final int P2 = 50;
        private static final int P3 = 55;

        private float startOffset = 0f;
        private float endOffset = 0f;
        private float maxArcWidth = 0f;
        private float lineWidth = 0f;

        private float progressValue = 0f;
        private float targetValue = 0f;

        private static final int NUM_VERTICES = 5 * 4 * 3;

        private Texture texture;

        /**
         * These hold the region's texture coordinates and also act as cache keys. draw passes them
         * back into updateGeometry unchanged, so they stay equal to the constructor's values.
         */
        private float uStart, vStart, uEnd, regionRotation, uvWidth, uvHeight;

        /**
         * These start as the region's size, but updateGeometry overwrites them with the last drawn
         * width and height. drawRing then reuses that size.
         */
        private float regionWidth, regionHeight;

        public ProgressRing(TextureRegion region) {

            texture = region.f();

            uStart = region.g();
            vStart = region.i();
            uEnd = region.h();

            regionRotation = region.j();

            // uvWidth and uvHeight are fixed here from the region, and t uses them to scale every
            // vertex's u and v.
            uvWidth = uEnd - uStart;
            uvHeight = regionRotation - vStart;

            regionWidth = region.c();
            regionHeight = region.b();

            // Fills slot 2 of all 12 vertices once. Geometry updates never write that slot.
            setColor(Color.e);
        }

        private void updateGeometry(
                float x, float y,
                float width, float height,
                float arcAngle,
                float u, float v,
                float u2, float v2) {

            // Skips the rebuild when no compared input has changed. With the seat's fixed 90 by 90
            // size and an unchanged position, only a new arcAngle forces a rebuild.
            if (!dirty
                    && centerX == x
                    && centerY == y
                    && angle == arcAngle
                    && regionWidth == width
                    && regionHeight == height
                    && uStart == u
                    && regionRotation == v2
                    && uEnd == u2
                    && regionRotation == v2) {
                return;
            }

            // centerX and centerY receive the x, y corner, not the middle. t and writeVertex both
            // measure from that corner.
            centerX = x;
            centerY = y;
            regionWidth = width;
            regionHeight = height;
            angle = arcAngle;
            uStart = u;
            vStart = v;
            uEnd = u2;
            regionRotation = v2;

            float halfW = width * .5f;
            float halfH = height * .5f;

            float rightEdge = width + x;
            float topEdge = height + y;

            float centerRightX = x + halfW;
            float centerTopY = y + halfH;

            // These are the cosine and sine of startAngle + arcAngle, the direction the arc has
            // reached.
            float cosAngle = Trig.cosDeg(startAngle + arcAngle);
            float sinAngle = Trig.sinDeg(arcAngle + startAngle);

            // Each scale is the distance from the middle along that direction to a side edge
            // (scaleX) or to a top or bottom edge (scaleY). 1e8 is kept when a component is 0, so
            // min picks the other scale.
            float scaleX = 1e8f;
            float scaleY = 1e8f;

            if (cosAngle != 0f) {
                scaleX = Math.abs(halfW / cosAngle);
            }

            if (sinAngle != 0f) {
                scaleY = Math.abs(halfH / sinAngle);
            }

            // The smaller scale is where the direction first meets the box, and extentX, extentY
            // are that point relative to the middle. For example, arcAngle 90 on a 90-pixel box
            // gives cos 1, sin 0, scale 45 and extent (45, 0), the middle of the right edge.
            float scale = Math.min(scaleX, scaleY);

            float extentX = cosAngle * scale;
            float extentY = sinAngle * scale;

            t(vertices, BR, centerRightX, y);

            // The sign of cosAngle, then whether a side edge is hit first (scaleX < scaleY), then
            // the sign of sinAngle, choose which vertices are placed and how many groups are sent.
            if (cosAngle >= 0) {

                t(vertices, TR, x, topEdge);
                t(vertices, BL, centerRightX, topEdge);
                t(vertices, TL, x, y);
                t(vertices, CM, centerRightX, centerTopY);
                t(vertices, MT, centerRightX, topEdge);

                // Here the direction meets the right edge, so MB lands at rightEdge, centerTopY +
                // extentY. For arcAngle 90 that is at the middle height.
                if (scaleX < scaleY) {

                    t(vertices, ML, rightEdge, topEdge);
                    t(vertices, MB, rightEdge, centerTopY + extentY);

                    triangleCount = 2;

                } else {

                    if (sinAngle > 0) {

                        t(vertices, MB, centerRightX + extentX, topEdge);
                        t(vertices, ML, centerRightX + extentX * 0.5f, topEdge);

                        triangleCount = 2;

                    } else {

                        // This is the only case that fills P0 through P3, and so the only one that
                        // sends all three groups.
                        t(vertices, ML, rightEdge, topEdge);
                        t(vertices, MB, rightEdge, y);

                        t(vertices, P3, centerRightX, centerTopY);

                        t(vertices, P0, rightEdge, y);

                        t(vertices, P2, centerRightX + extentX, y);

                        t(vertices, P1, centerRightX + extentX * 0.5f, y);

                        triangleCount = 3;

                    }

                }

            } else {

                // When cosAngle is negative, BL moves to the middle point and the remaining
                // vertices depend again on which edge is hit first.
                t(vertices, BL, centerRightX, centerTopY);

                if (scaleX < scaleY) {

                    t(vertices, TL, x, y);
                    t(vertices, TR, x, centerTopY + extentY);

                    triangleCount = 1;

                } else {

                    if (sinAngle < 0) {

                        t(vertices, TR, centerRightX + extentX, y);
                        t(vertices, TL, centerRightX + extentX * 0.5f, y);

                        triangleCount = 1;

                    } else {

                        t(vertices, TR, x, topEdge);
                        t(vertices, TL, x, y);
                        t(vertices, MB, centerRightX, centerTopY);
                        t(vertices, CM, x, topEdge);
                        t(vertices, MT, centerRightX + extentX * 0.5f, topEdge);
                        t(vertices, ML, centerRightX + extentX, topEdge);

                        triangleCount = 2;

                    }

                }

            }

            // Clearing dirty lets the next call with the same inputs return early.
            dirty = false;

        }

        private void drawRing(com.badlogic.gdx.graphics.g2d.j_2 batch,
                              float x, float y,
                              float arcAngle) {

            // The size comes from the cached regionWidth and regionHeight, which are the last
            // drawn size.
            draw(batch,
                    x,
                    y,
                    regionWidth,
                    regionHeight,
                    arcAngle);
        }

        public void draw(
                com.badlogic.gdx.graphics.g2d.j_2 batch,
                float x, float y,
                float width, float height,
                float arcAngle) {

            // A negative size sets the flip and continues with the absolute value. Nothing here
            // sets flipX or flipY back to 1.
            if (width < 0) {
                flipX = -1f;
                width = -width;

            }

            if (height < 0) {
                flipY = -1f;
                height = -height;

            }

            updateGeometry(
                    x,
                    y,
                    width,
                    height,
                    arcAngle,
                    uStart,
                    vStart,
                    uEnd,
                    regionRotation
            );

            // Only the first triangleCount * 20 floats are passed. Groups outside that count keep
            // old values but are not sent.
            batch.I(
                    texture,
                    vertices,
                    0,
                    triangleCount * 20
            );

        }

        /**
         * Writes the same value into slot 2 of each of the 12 vertices, leaving positions and
         * texture coordinates untouched.
         */
        public void setVertexAlpha(float alpha) {

            for (int i = 0; i < NUM_VERTICES / 5; i++) {
                vertices[i * 5 + 2] = alpha;
            }

        }

        public void setColor(Color color) {
            setVertexAlpha(color.k());
        }

        /**
         * Derives u and v from the position relative to the x, y corner. u runs from uStart at x
         * to uStart + uvWidth at x + regionWidth. v runs from vStart + uvHeight at y down to
         * vStart at y + regionHeight.
         */
        private final void t(
                float[] vertices,
                int index,
                float x, float y) {

            writeVertex(vertices,
                    index,
                    x,
                    y,
                    uStart + uvWidth * ((x - centerX) / regionWidth),
                    vStart
                            + uvHeight
                            * (1f - (y - centerY) / regionHeight));

        }

        private final void writeVertex(final float[] vertices,
                                       final int offset,
                                       float x, float y,
                                       float u, float v) {

            // With flip 1 and offsets of 0, the position is stored unchanged. With flipX at -1, a
            // point 20 right of centerX is stored 20 left of it. offsetX and offsetY are never
            // assigned in this class.
            vertices[offset] =
                    centerX
                            + offsetX
                            + (x - centerX - offsetX) * flipX;

            vertices[offset + 1] =
                    centerY
                            + offsetY
                            + (y - centerY - offsetY) * flipY;

            vertices[offset + 3] = u;
            vertices[offset + 4] = v;

        }

        @Override
        public float getProgressValue() {
            return progressValue;
        }

        @Override
        public float getTargetValue() {
            return targetValue;
        }

        @Override
        public void setMaxArcWidth(float width) {
            maxArcWidth = width;
        }

        @Override
        public float getEndOffset() {
            return endOffset;
        }

        @Override
        public float getLineWidth() {
            return lineWidth;
        }

        @Override
        public void setProgressValue(float breadth) {
            progressValue = breadth;
        }

        @Override
        public void setTargetValue(float progress) {
            targetValue = progress;
        }

        @Override
        public void setStartOffset(float offsetIn) {
            startOffset = offsetIn;
        }

        @Override
        public void draw(Batch batch, float x, float y, float width, float height) {

            // The width and height arguments are not used. The ring is drawn at x, y with the last
            // arc angle and the cached size.
            drawRing((com.badlogic.gdx.graphics.g2d.j_2) batch,
                    x,
                    y,
                    angle);
        }

        @Override
        public void setEndOffset(float offsetOut) {
            endOffset = offsetOut;
        }

        @Override
        public float getMaxArcWidth() {
            return maxArcWidth;
        }

        @Override
        public void setLineWidth(float width) {
            lineWidth = width;
        }

        @Override
        public float getStartOffset() {
            return startOffset;
        }
    }
}
