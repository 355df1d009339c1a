// Stand-in for gdx-freetype's FreeTypeFontGenerator: reads the .ttf/.otf with java.awt and makes a BitmapFont that measures with its metrics
package com.badlogic.gdx.graphics.g2d.freetype;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class FreeTypeFontGenerator {
    /** What to generate: a = size in pixels, characters = the glyphs wanted. */
    public static class FreeTypeFontParameter {
        public int a = 16;
        public String characters = DEFAULT_CHARS;
    }

    /** The printable ASCII characters. */
    public static final String DEFAULT_CHARS = printableAscii();

    private static String printableAscii() {
        StringBuilder characters = new StringBuilder();
        for (char c = ' '; c <= '~'; c++) {
            characters.append(c);
        }
        return characters.toString();
    }

    private final Font font;
    private boolean disposed;

    public FreeTypeFontGenerator(m1.a_2 fontFile) {
        try (InputStream in = fontFile.read()) {
            font = Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (IOException | FontFormatException e) {
            throw new GdxRuntimeException("Couldn't load font: " + fontFile, e);
        }
    }

    public BitmapFont generateFont(FreeTypeFontParameter parameter) {
        if (disposed) throw new GdxRuntimeException("Generator is disposed");
        return new BitmapFont(font, parameter.a);
    }

    public void dispose() {
        disposed = true;
    }
}
