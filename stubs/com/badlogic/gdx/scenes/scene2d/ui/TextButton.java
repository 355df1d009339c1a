// Stand-in for libGDX's TextButton (real name; extends the obfuscated ui.f_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

public class TextButton extends f_2 {
    /** Stand-in for libGDX's TextButtonStyle (real name; extends the obfuscated ui.f_2.a_2). */
    public static class TextButtonStyle extends f_2.a_2 {
        public TextButtonStyle() {
        }

        public TextButtonStyle(g2.b_2 up, g2.b_2 down, g2.b_2 checked, com.badlogic.gdx.graphics.g2d.b_2 font) {
            super(up, down, checked, font);
        }
    }

    public TextButton(String text, f_2.a_2 style) {
        super(text, style);
    }

    public TextButton(String text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }
}
