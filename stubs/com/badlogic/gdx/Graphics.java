// Stand-in for libGDX's Graphics: the screen size and the last frame's time, set by the backend
package com.badlogic.gdx;

public class Graphics {
    private int width;
    private int height;
    private float deltaTime;
    private long frameId;

    public Graphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public long getFrameId() {
        return frameId;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Called by the backend at the start of each frame. */
    public void newFrame(float deltaTime) {
        this.deltaTime = deltaTime;
        frameId++;
    }
}
