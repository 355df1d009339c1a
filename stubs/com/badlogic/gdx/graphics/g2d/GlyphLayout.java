// Stand-in for libGDX's GlyphLayout: the measured width and height of a text in a font
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.b_2;

public class GlyphLayout {
    /** width of the laid-out text. */
    public float d;
    /** height of the laid-out text. */
    public float e;
    private final List<String> lines = new ArrayList<>();

    public GlyphLayout() {
    }

    public GlyphLayout(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text) {
        setText(font, text);
    }

    public GlyphLayout(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text, b_2 color, float targetWidth,
            int halign, boolean wrap) {
        setText(font, text, color, targetWidth, halign, wrap);
    }

    public void setText(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text) {
        setText(font, text, font.getColor(), 0, 0, false);
    }

    /** setText(font, text) under its obfuscated name. */
    public void h(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text) {
        setText(font, text);
    }

    /** Lays the text out in lines (on '\n', and on spaces past targetWidth when wrap is set). */
    public void setText(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text, b_2 color, float targetWidth,
            int halign, boolean wrap) {
        lines.clear();
        for (String paragraph : text.toString().split("\n", -1)) {
            if (!wrap || targetWidth <= 0) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.measureWidth(candidate) > targetWidth) {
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
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, font.measureWidth(line));
        }
        d = width;
        e = font.getCapHeight() + (lines.size() - 1) * font.getLineHeight();
    }

    /** setText(font, text, color, targetWidth, halign, wrap) under its obfuscated name. */
    public void j(com.badlogic.gdx.graphics.g2d.b_2 font, CharSequence text, b_2 color, float targetWidth, int halign,
            boolean wrap) {
        setText(font, text, color, targetWidth, halign, wrap);
    }

    /** The lines the last setText laid out. */
    public List<String> getLines() {
        return lines;
    }
}
