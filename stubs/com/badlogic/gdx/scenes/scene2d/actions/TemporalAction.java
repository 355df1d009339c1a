// Stand-in for libGDX's TemporalAction: an action spread over a duration, eased by an Interpolation
package com.badlogic.gdx.scenes.scene2d.actions;

import app.anim.actions.Action;

public abstract class TemporalAction extends Action {
    private float duration;
    private float time;
    private a2.d_2 interpolation;
    private boolean began;
    private boolean complete;

    protected TemporalAction(float duration, a2.d_2 interpolation) {
        this.duration = duration;
        this.interpolation = interpolation;
    }

    @Override
    public boolean act(float delta) {
        if (complete) {
            return true;
        }
        if (!began) {
            begin();
            began = true;
        }
        time += delta;
        complete = time >= duration;
        float percent = complete ? 1 : time / duration;
        if (interpolation != null) {
            percent = interpolation.apply(percent);
        }
        update(percent);
        return complete;
    }

    /** Called on the first act, when the actor is known. */
    protected void begin() {
    }

    /** Called with 0..1 of the way through (after easing). */
    protected abstract void update(float percent);

    @Override
    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }

    public float getDuration() {
        return duration;
    }

    public float getTime() {
        return time;
    }
}
