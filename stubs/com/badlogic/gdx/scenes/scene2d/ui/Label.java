// Stand-in for libGDX's Label (real name; extends the obfuscated ui.g_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.b_2;

public class Label extends g_2 {
    /** Stand-in for libGDX's LabelStyle (real name; extends the obfuscated ui.g_2.a_2). */
    public static class LabelStyle extends g_2.a_2 {
        public LabelStyle() {
        }

        public LabelStyle(com.badlogic.gdx.graphics.g2d.b_2 font, b_2 fontColor) {
            super(font, fontColor);
        }
    }

    public Label(CharSequence text, g_2.a_2 style) {
        super(text, style);
    }

    public Label(CharSequence text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }
}
