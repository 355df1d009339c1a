// Stand-in for libGDX's Batch under its obfuscated name (extends g2d.Batch; base of g2d.j_2)
package com.badlogic.gdx.graphics.g2d;

public class a_2 extends Batch {
}
