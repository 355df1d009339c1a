// Stand-in for libGDX's ScaleByAction: grows the actor's scale by an amount over a duration
package com.badlogic.gdx.scenes.scene2d.actions;

public class ScaleByAction extends RelativeTemporalAction {
    private final float amountX, amountY;

    public ScaleByAction(float amountX, float amountY, float duration) {
        super(duration);
        this.amountX = amountX;
        this.amountY = amountY;
    }

    @Override
    protected void updateRelative(float percentDelta) {
        getTarget().scaleBy(amountX * percentDelta, amountY * percentDelta);
    }
}
