// Stand-in for libGDX's SizeToAction: resizes the actor to a size over a duration
package com.badlogic.gdx.scenes.scene2d.actions;

/**
 * Always changes size linearly, since no Interpolation is passed; libGDX's SizeToAction can take
 * one.
 */
public class SizeToAction extends TemporalAction {
    private float startWidth, startHeight;
    private final float endWidth, endHeight;

    public SizeToAction(float width, float height, float duration) {
        super(duration, null);
        this.endWidth = width;
        this.endHeight = height;
    }

    @Override
    protected void begin() {
        startWidth = getTarget().getWidth();
        startHeight = getTarget().getHeight();
    }

    @Override
    protected void update(float percent) {
        getTarget().setSize(startWidth + (endWidth - startWidth) * percent,
                startHeight + (endHeight - startHeight) * percent);
    }
}
