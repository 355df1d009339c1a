// Stand-in for libGDX's Batch (headless: counts draw calls and keeps the tint, renders nothing)
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.b_2;

public class Batch {
    private final Color color = new Color(1, 1, 1, 1);
    private boolean drawing;
    private int drawCalls;

    public void begin() {
        drawing = true;
    }

    public void end() {
        drawing = false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    /** Draw calls since this batch was made. */
    public int getDrawCalls() {
        return drawCalls;
    }

    protected void recordDraw() {
        drawCalls++;
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
        recordDraw();
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
        recordDraw();
    }

    public void draw(Texture texture, float x, float y, float width, float height) {
        recordDraw();
    }

    /** draw(Texture, x, y, width, height) under its obfuscated name. */
    public void J(Texture texture, float x, float y, float width, float height) {
        draw(texture, x, y, width, height);
    }

    public void setColor(b_2 tint) {
        color.set(tint);
    }

    /** setColor(Color) under its obfuscated name. */
    public void j(b_2 tint) {
        setColor(tint);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    /** setColor(r, g, b, a) under its obfuscated name. */
    public void H(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    public Color getColor() {
        return color;
    }
}
