// Stand-in for libGDX's GL20: keeps the clear colour and counts clears, no GL context
package com.badlogic.gdx.graphics;

public class GL20 {
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_DEPTH_BUFFER_BIT = 0x100;

    private final float[] clearColor = {0, 0, 0, 0};
    private int clears;

    /** glClearColor(r, g, b, a). */
    public void b(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /** glClear(mask). */
    public void D(int mask) {
        clears++;
    }

    public float[] getClearColor() {
        return clearColor.clone();
    }

    public int getClears() {
        return clears;
    }
}
