// Stand-in for libGDX's ScrollPane (real name; extends the obfuscated ui.j_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

public class ScrollPane extends j_2 {
    /** Stand-in for libGDX's ScrollPaneStyle (real name; extends the obfuscated ui.j_2.d_2). */
    public static class ScrollPaneStyle extends j_2.d_2 {
        public ScrollPaneStyle() {
        }

        public ScrollPaneStyle(g2.b_2 background, g2.b_2 hScroll, g2.b_2 hScrollKnob, g2.b_2 vScroll,
                g2.b_2 vScrollKnob) {
            super(background, hScroll, hScrollKnob, vScroll, vScrollKnob);
        }
    }

    public ScrollPane(com.badlogic.gdx.scenes.scene2d.a_2 widget, j_2.d_2 style) {
        super(widget, style);
    }
}
