// Stand-in for libGDX's Window (obfuscated name; extends ui.Window, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

public class w_2 extends Window {
    /** Stand-in for libGDX's WindowStyle (obfuscated name; extends Window.WindowStyle). */
    public static class d_2 extends Window.WindowStyle {
        public d_2() {
        }

        public d_2(com.badlogic.gdx.graphics.g2d.b_2 titleFont, com.badlogic.gdx.graphics.b_2 titleFontColor,
                g2.b_2 background) {
            super(titleFont, titleFontColor, background);
        }
    }

    public w_2(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
