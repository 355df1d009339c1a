// Stand-in for libGDX's MoveToAction (obfuscated name): moves the actor to a point over a duration
package f2;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class e_2 extends TemporalAction {
    private float startX, startY;
    private final float endX, endY;

    public e_2(float x, float y, float duration, a2.d_2 interpolation) {
        super(duration, interpolation);
        this.endX = x;
        this.endY = y;
    }

    @Override
    protected void begin() {
        startX = getTarget().getX();
        startY = getTarget().getY();
    }

    @Override
    protected void update(float percent) {
        getTarget().setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
    }
}
