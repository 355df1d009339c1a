// Stand-in for libGDX's Color (real name; extends the obfuscated graphics.b_2 so values pass both ways)
package com.badlogic.gdx.graphics;

public class Color extends b_2 {
    public Color() {
    }

    public Color(int rgba8888) {
        super(rgba8888);
    }

    public Color(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color(b_2 other) {
        super(other);
    }
}
