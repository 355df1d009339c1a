// Stand-in for libGDX's NinePatch (obfuscated name; base of g2d.NinePatch): a region with its stretch margins
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.b_2;

/**
 * Draws the whole region stretched to the given size and ignores the colour, unlike libGDX's
 * NinePatch, which keeps corners unscaled and tints with its colour.
 */
public class e_2 {
    private final TextureRegion region;
    private final int left, right, top, bottom;
    private final com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(1, 1, 1, 1);

    public e_2(TextureRegion region, int left, int right, int top, int bottom) {
        this.region = region;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public e_2(e_2 other) {
        this(other.region, other.left, other.right, other.top, other.bottom);
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        batch.draw(region, x, y, width, height);
    }

    /** draw(Batch, x, y, width, height) under its obfuscated name. */
    public void b(Batch batch, float x, float y, float width, float height) {
        draw(batch, x, y, width, height);
    }

    public TextureRegion getRegion() {
        return region;
    }

    public float getLeftWidth() {
        return left;
    }

    public float getRightWidth() {
        return right;
    }

    public float getTopHeight() {
        return top;
    }

    public float getBottomHeight() {
        return bottom;
    }

    /**
     * Left plus right only; libGDX also adds the middle width.
     */
    public float getTotalWidth() {
        return left + right;
    }

    public float getTotalHeight() {
        return top + bottom;
    }

    public void setColor(b_2 color) {
        this.color.set(color);
    }

    public com.badlogic.gdx.graphics.Color getColor() {
        return color;
    }
}
