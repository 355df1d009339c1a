// Stand-in for libGDX's GlyphLayout under its obfuscated name (extends GlyphLayout)
package com.badlogic.gdx.graphics.g2d;

public class d_2 extends GlyphLayout {
    public d_2() {
    }
}
