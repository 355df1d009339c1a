// Stand-in for libGDX's Label (obfuscated name; base of ui.Label): text, style, alignment and wrap, sized from the font's metrics, draws nothing
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.b_2;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Keeps the text in one builder and derives its preferred size from the lines it would show;
 * unlike libGDX's Label, it draws nothing.
 */
public class g_2 extends Actor {
    /** Stand-in for libGDX's LabelStyle (obfuscated name; base of Label.LabelStyle): a font (a), its colour (b), a background (c). */
    public static class a_2 {
        public com.badlogic.gdx.graphics.g2d.b_2 a;
        public b_2 b;
        public g2.b_2 c;
        /** background under its real name. */
        public g2.b_2 background;

        public a_2() {
        }

        public a_2(com.badlogic.gdx.graphics.g2d.b_2 font, b_2 fontColor) {
            this.a = font;
            this.b = fontColor;
        }

        public a_2(a_2 style) {
            this(style.a, style.b);
            this.c = style.c;
            this.background = style.background;
        }
    }

    private final StringBuilder text = new StringBuilder();
    private a_2 style;
    private int labelAlign = Cell.LEFT;
    private boolean wrap;

    public g_2(CharSequence text, a_2 style) {
        if (text != null) {
            this.text.append(text);
        }
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public g_2(CharSequence text, Skin skin, String styleName) {
        this(text, skin.get(styleName, a_2.class));
    }

    public void setStyle(a_2 style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null.");
        }
        this.style = style;
        invalidateHierarchy();
    }

    public a_2 getStyle() {
        return style;
    }

    public void setText(CharSequence newText) {
        text.setLength(0);
        if (newText != null) {
            text.append(newText);
        }
        invalidateHierarchy();
    }

    /** setText(CharSequence) under its obfuscated name. */
    public void T0(CharSequence newText) {
        setText(newText);
    }

    /** setText(int). */
    public void U0(int value) {
        setText(Integer.toString(value));
    }

    public StringBuilder getText() {
        return text;
    }

    /** getText() under its obfuscated name. */
    public StringBuilder N0() {
        return text;
    }

    public void setAlignment(int align) {
        labelAlign = align;
    }

    public void P0(int align) {
        setAlignment(align);
    }

    public int getLabelAlign() {
        return labelAlign;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }

    public void V0(boolean wrap) {
        setWrap(wrap);
    }

    public boolean getWrap() {
        return wrap;
    }

    // ---- size from the font

    private float measure(CharSequence line) {
        // A style with a null font is accepted here and counted as 10 per character and 20 per
        // line, so "abc" measures 30, where libGDX's Label rejects a style without a font in
        // setStyle.
        return style.a == null ? line.length() * 10 : style.a.measureWidth(line);
    }

    private float lineHeight() {
        return style.a == null ? 20 : style.a.getLineHeight();
    }

    /** The lines as shown: split at newlines and, when wrapping, at the label's width. */
    private java.util.List<String> lines() {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String paragraph : text.toString().split("\n", -1)) {
            if (!wrap || getWidth() <= 0) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && measure(candidate) > getWidth()) {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    public float getPrefWidth() {
        if (wrap) {
            return 0;
        }
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, measure(line));
        }
        return width;
    }

    @Override
    public float getPrefHeight() {
        return lines().size() * lineHeight();
    }

    @Override
    protected void sizeChanged() {
        if (wrap) {
            invalidateHierarchy();
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
