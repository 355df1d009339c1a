// Stand-in for libGDX's ImageButton (obfuscated name; extends ui.ImageButton, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

public class e_2 extends ImageButton {
    public e_2(g2.b_2 imageUp) {
        super(imageUp);
    }

    public e_2(g2.b_2 imageUp, g2.b_2 imageDown) {
        super(imageUp, imageDown);
    }
}
