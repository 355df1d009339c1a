// Stand-in for libGDX's MoveByAction: moves the actor by an amount over a duration
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveByAction extends RelativeTemporalAction {
    private final float amountX, amountY;

    public MoveByAction(float amountX, float amountY, float duration) {
        super(duration);
        this.amountX = amountX;
        this.amountY = amountY;
    }

    @Override
    protected void updateRelative(float percentDelta) {
        getTarget().moveBy(amountX * percentDelta, amountY * percentDelta);
    }
}
