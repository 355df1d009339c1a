// Stand-in for libGDX's Drawable interface under a hand-made name, with its hand-named accessors (a drawable arc's values)
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Paintable {
    void draw(Batch batch, float x, float y, float width, float height);

    float getProgressValue();

    void setProgressValue(float value);

    float getTargetValue();

    void setTargetValue(float value);

    float getStartOffset();

    void setStartOffset(float offset);

    float getEndOffset();

    void setEndOffset(float offset);

    float getLineWidth();

    void setLineWidth(float width);

    float getMaxArcWidth();

    void setMaxArcWidth(float width);
}
