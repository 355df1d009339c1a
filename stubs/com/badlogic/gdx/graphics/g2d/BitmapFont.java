// Stand-in for libGDX's BitmapFont (real name; extends the obfuscated g2d.b_2)
package com.badlogic.gdx.graphics.g2d;

import java.awt.Font;

public class BitmapFont extends b_2 {
    public BitmapFont() {
        super(false);
    }

    public BitmapFont(Font font, int size) {
        super(font, size);
    }
}
