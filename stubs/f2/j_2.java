// Stand-in for libGDX's RotateToAction (obfuscated name): turns the actor to an angle over a duration
package f2;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class j_2 extends TemporalAction {
    private float start;
    private final float end;

    public j_2(float rotation, float duration) {
        super(duration, null);
        this.end = rotation;
    }

    @Override
    protected void begin() {
        start = getTarget().Q();
    }

    @Override
    protected void update(float percent) {
        getTarget().x0(start + (end - start) * percent);
    }
}
