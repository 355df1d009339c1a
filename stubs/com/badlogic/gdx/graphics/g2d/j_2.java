// Stand-in for libGDX's SpriteBatch (obfuscated name): a Batch that also takes raw vertices, renders nothing
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class j_2 extends a_2 {
    private boolean disposed;

    public j_2() {
    }

    /** draw(Texture, float[] vertices, offset, count). */
    public void I(Texture texture, float[] vertices, int offset, int count) {
        recordDraw();
    }

    public void dispose() {
        disposed = true;
    }

    /** dispose() under its obfuscated name. */
    public void a() {
        dispose();
    }

    public boolean isDisposed() {
        return disposed;
    }
}
