// Stand-in for libGDX's Sprite (obfuscated name): a TextureRegion with a size, no drawing
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class i_2 extends TextureRegion {
    public i_2(Texture texture) {
        super(texture);
    }
}
