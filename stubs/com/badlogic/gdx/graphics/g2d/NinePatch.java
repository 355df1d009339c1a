// Stand-in for libGDX's NinePatch (real name; extends the obfuscated g2d.e_2)
package com.badlogic.gdx.graphics.g2d;

public class NinePatch extends e_2 {
    public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
        super(region, left, right, top, bottom);
    }

    public NinePatch(e_2 other) {
        super(other);
    }
}
