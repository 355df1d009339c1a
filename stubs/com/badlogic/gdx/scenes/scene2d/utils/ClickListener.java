// Stand-in for libGDX's ClickListener under its real name (extends the obfuscated g2.d_2, which holds every member); the one ClickListener the code imports
package com.badlogic.gdx.scenes.scene2d.utils;

public class ClickListener extends g2.d_2 {
    public ClickListener() {
    }
}
