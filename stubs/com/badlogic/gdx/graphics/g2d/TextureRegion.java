// Stand-in for libGDX's TextureRegion (base of g2d.l_2 and g2d.i_2): a rectangle of a Texture with its UVs
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    protected Texture texture;
    protected int regionX, regionY, regionWidth, regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int width, int height) {
        this(texture, 0, 0, width, height);
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        setRegion(texture, x, y, width, height);
    }

    public TextureRegion(TextureRegion region) {
        setRegion(region.texture, region.regionX, region.regionY, region.regionWidth, region.regionHeight);
    }

    public TextureRegion(TextureRegion region, int x, int y, int width, int height) {
        setRegion(region.texture, region.regionX + x, region.regionY + y, width, height);
    }

    /**
     * Values are stored as given, so a negative width or height comes back negative from
     * getRegionWidth and getRegionHeight; libGDX keeps the absolute size and flips the UVs
     * instead.
     */
    protected void setRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.regionX = x;
        this.regionY = y;
        this.regionWidth = width;
        this.regionHeight = height;
    }

    public Texture getTexture() {
        return texture;
    }

    /** getTexture() under its obfuscated name. */
    public Texture f() {
        return texture;
    }

    public int getRegionX() {
        return regionX;
    }

    public int getRegionY() {
        return regionY;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }

    /** getRegionWidth() under its obfuscated name. */
    public int c() {
        return regionWidth;
    }

    /** getRegionHeight() under its obfuscated name. */
    public int b() {
        return regionHeight;
    }

    /** getU(). */
    public float g() {
        return texture == null || texture.getWidth() == 0 ? 0 : regionX / (float) texture.getWidth();
    }

    /** getV(). */
    public float i() {
        return texture == null || texture.getHeight() == 0 ? 0 : regionY / (float) texture.getHeight();
    }

    /** getU2(). */
    public float h() {
        return texture == null || texture.getWidth() == 0 ? 1 : (regionX + regionWidth) / (float) texture.getWidth();
    }

    /** getV2(). */
    public float j() {
        return texture == null || texture.getHeight() == 0 ? 1 : (regionY + regionHeight) / (float) texture.getHeight();
    }
}
