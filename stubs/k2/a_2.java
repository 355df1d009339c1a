// Stand-in for libGDX's Viewport (obfuscated name; base of k2.c_2): a world size fitted into the screen, no camera
package k2;

public class a_2 {
    private final float worldWidth;
    private final float worldHeight;
    private int screenX, screenY, screenWidth, screenHeight;

    public a_2(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.screenWidth = (int) worldWidth;
        this.screenHeight = (int) worldHeight;
    }

    /** Fits the world into a screen of this size, keeping its aspect ratio, centred. */
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        float scale = Math.min(screenWidth / worldWidth, screenHeight / worldHeight);
        this.screenWidth = Math.round(worldWidth * scale);
        this.screenHeight = Math.round(worldHeight * scale);
        this.screenX = (screenWidth - this.screenWidth) / 2;
        this.screenY = (screenHeight - this.screenHeight) / 2;
    }

    /** update(width, height, centerCamera) under its obfuscated name. */
    public void o(int screenWidth, int screenHeight, boolean centerCamera) {
        update(screenWidth, screenHeight, centerCamera);
    }

    /** apply(): nothing to set up without a GL context. */
    public void a() {
    }

    public float getWorldWidth() {
        return worldWidth;
    }

    public float getWorldHeight() {
        return worldHeight;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** Screen pixel (y down) to world coordinates (y up), written into the given point {x, y}. */
    public float[] unproject(float[] point) {
        float x = (point[0] - screenX) * worldWidth / screenWidth;
        float y = (screenHeight - (point[1] - screenY)) * worldHeight / screenHeight;
        point[0] = x;
        point[1] = y;
        return point;
    }
}
