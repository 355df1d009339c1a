// Stand-in for libGDX's TextureRegion under its obfuscated name (extends TextureRegion)
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class l_2 extends TextureRegion {
    public l_2() {
    }

    public l_2(Texture texture) {
        super(texture);
    }

    public l_2(Texture texture, int x, int y, int width, int height) {
        super(texture, x, y, width, height);
    }

    public l_2(TextureRegion region, int x, int y, int width, int height) {
        super(region, x, y, width, height);
    }
}
