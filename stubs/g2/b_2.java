// Stand-in for libGDX's BaseDrawable (obfuscated name; base of every drawable): minimum size and margins, draws nothing
package g2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class b_2 {
    private float leftWidth, rightWidth, topHeight, bottomHeight;
    private float minWidth, minHeight;

    public void draw(Batch batch, float x, float y, float width, float height) {
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    /** setMinWidth under its obfuscated name. */
    public void g(float minWidth) {
        setMinWidth(minWidth);
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    /** setMinHeight under its obfuscated name. */
    public void h(float minHeight) {
        setMinHeight(minHeight);
    }

    public float getLeftWidth() {
        return leftWidth;
    }

    public float getRightWidth() {
        return rightWidth;
    }

    public float getTopHeight() {
        return topHeight;
    }

    public float getBottomHeight() {
        return bottomHeight;
    }

    protected void setPadding(float left, float right, float top, float bottom) {
        leftWidth = left;
        rightWidth = right;
        topHeight = top;
        bottomHeight = bottom;
    }
}
