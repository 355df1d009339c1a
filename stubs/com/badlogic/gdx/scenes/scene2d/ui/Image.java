// Stand-in for libGDX's Image (real name; extends the obfuscated ui.d_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.e_2;

public class Image extends d_2 {
    public Image(g2.b_2 drawable) {
        super(drawable);
    }

    public Image(TextureRegion region) {
        super(region);
    }

    public Image(Texture texture) {
        super(texture);
    }

    public Image(e_2 patch) {
        super(patch);
    }
}
