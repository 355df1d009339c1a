// Stand-in for libGDX's Stage (real name; extends the obfuscated scene2d.d_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Stage extends d_2 {
    public Stage(k2.a_2 viewport, Batch batch) {
        super(viewport, batch);
    }
}
