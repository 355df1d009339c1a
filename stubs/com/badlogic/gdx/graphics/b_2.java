// Stand-in for libGDX's Color (obfuscated name; base of graphics.Color): RGBA floats, no drawing
package com.badlogic.gdx.graphics;

public class b_2 {
    public static final Color i = new Color(0, 0, 0, 1);
    public static final Color e = new Color(1, 1, 1, 1);
    public static final Color E = new Color(1, 0, 0, 1);
    public static final Color g = new Color(0.5f, 0.5f, 0.5f, 1);

    public float red, green, blue, alpha;

    public b_2() {
    }

    public b_2(int rgba8888) {
        red = ((rgba8888 >>> 24) & 0xff) / 255f;
        green = ((rgba8888 >>> 16) & 0xff) / 255f;
        blue = ((rgba8888 >>> 8) & 0xff) / 255f;
        alpha = (rgba8888 & 0xff) / 255f;
    }

    public b_2(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    public b_2(b_2 other) {
        this(other.red, other.green, other.blue, other.alpha);
    }

    /** The alpha as the code reads it back (setVertexAlpha(color.k())). */
    public float k() {
        return alpha;
    }

    public b_2 set(b_2 other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
        alpha = other.alpha;
        return this;
    }

    /**
     * Values outside 0..1 are kept as given; libGDX's Color clamps them here and in its four-float
     * constructor.
     */
    public b_2 set(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b_2)) return false;
        b_2 c = (b_2) o;
        return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(red, green, blue, alpha);
    }

    @Override
    public String toString() {
        return String.format("%02x%02x%02x%02x", (int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }
}
