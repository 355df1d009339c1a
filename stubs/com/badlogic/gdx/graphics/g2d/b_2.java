// Stand-in for libGDX's BitmapFont (obfuscated name; base of g2d.BitmapFont): measures text with the metrics of its font file, draws nothing
package com.badlogic.gdx.graphics.g2d;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class b_2 {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    /** Scale, line height and markup flag of a font. */
    public static class BitmapFontData {
        public float scaleX = 1, scaleY = 1;
        public float lineHeight;
        /** markupEnabled: "[#rrggbb]" / "[]" colour tags are read as markup, not text. */
        public boolean q;

        public void setScale(float scale) {
            scaleX = scale;
            scaleY = scale;
        }

        /** setScale(float) under its obfuscated name. */
        public void Q(float scale) {
            setScale(scale);
        }

        public void setLineHeight(float height) {
            lineHeight = height;
        }

        /** setLineHeight(float) under its obfuscated name. */
        public void P(float height) {
            setLineHeight(height);
        }
    }

    private final Font font;
    private final int size;
    private final BitmapFontData data = new BitmapFontData();
    private final Color color = new Color(1, 1, 1, 1);
    private final TextureRegion region;
    private boolean disposed;

    /** The default font: the machine's sans-serif at 15 pixels. */
    public b_2(boolean flip) {
        this(new Font(Font.SANS_SERIF, Font.PLAIN, 15), 15);
    }

    /** A font of the given pixel size drawn from an AWT font (from a .ttf/.otf file or the machine's). */
    public b_2(Font font, int size) {
        this.font = font.deriveFont((float) size);
        this.size = size;
        data.lineHeight = (float) this.font.getLineMetrics("Ag", CONTEXT).getHeight();
        region = new TextureRegion(new Texture(256, 256));
    }

    public b_2(b_2 other) {
        this(other.font, other.size);
    }

    public int getSize() {
        return size;
    }

    public BitmapFontData getData() {
        return data;
    }

    /** getData() under its obfuscated name. */
    public BitmapFontData m() {
        return data;
    }

    public TextureRegion getRegion() {
        return region;
    }

    /** getRegion() under its obfuscated name. */
    public TextureRegion o() {
        return region;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(com.badlogic.gdx.graphics.b_2 tint) {
        color.set(tint);
    }

    /** setColor(Color) under its obfuscated name. */
    public void j(com.badlogic.gdx.graphics.b_2 tint) {
        setColor(tint);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    /** setColor(r, g, b, a) under its obfuscated name. */
    public void H(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    public float getLineHeight() {
        return data.lineHeight * data.scaleY;
    }

    public float getCapHeight() {
        return (float) font.getLineMetrics("H", CONTEXT).getAscent() * data.scaleY;
    }

    /** Width of one line of text at the current scale, markup tags left out when markup is on. */
    public float measureWidth(CharSequence line) {
        String text = data.q ? stripMarkup(line.toString()) : line.toString();
        if (text.isEmpty()) return 0;
        return (float) font.getStringBounds(text, CONTEXT).getWidth() * data.scaleX;
    }

    static String stripMarkup(String text) {
        return text.replaceAll("\\[(#?[0-9A-Za-z_]*)\\]", "");
    }

    public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
        GlyphLayout layout = new GlyphLayout(this, text);
        batch.recordDraw();
        return layout;
    }

    /** draw(Batch, text, x, y) under its obfuscated name. */
    public GlyphLayout f(Batch batch, CharSequence text, float x, float y) {
        return draw(batch, text, x, y);
    }

    public void draw(Batch batch, GlyphLayout layout, float x, float y) {
        batch.recordDraw();
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
