// Stand-in for libGDX's Actions (obfuscated name; base of f2.Actions): factories of the actions, each under its real, obfuscated and hand-made names
package f2;

import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;

import app.anim.actions.ActionSequence;

/**
 * Every factory builds its action with new, while libGDX's Actions obtains each action from a pool
 * and sets that pool on it, so no action made by these factories gets a pool to be returned to.
 */
public class a_2 {
    // ---- delay

    public static b_2 b(float duration) {
        return new b_2(duration, null);
    }

    public static b_2 c(float duration, e2.a_2 action) {
        return new b_2(duration, action);
    }

    public static b_2 delay(float duration, e2.a_2 action) {
        return c(duration, action);
    }

    // ---- forever

    public static RepeatAction d(e2.a_2 action) {
        return new RepeatAction(action);
    }

    public static RepeatAction forever(e2.a_2 action) {
        return d(action);
    }

    // ---- move

    public static MoveByAction e(float amountX, float amountY, float duration) {
        return new MoveByAction(amountX, amountY, duration);
    }

    public static MoveByAction moveBy(float amountX, float amountY, float duration) {
        return e(amountX, amountY, duration);
    }

    public static e_2 g(float x, float y) {
        return new e_2(x, y, 0, null);
    }

    public static e_2 h(float x, float y, float duration) {
        return new e_2(x, y, duration, null);
    }

    public static e_2 moveTo(float x, float y, float duration) {
        return h(x, y, duration);
    }

    public static e_2 i(float x, float y, float duration, a2.d_2 interpolation) {
        return new e_2(x, y, duration, interpolation);
    }

    public static e_2 moveTo(float x, float y, float duration, a2.d_2 interpolation) {
        return i(x, y, duration, interpolation);
    }

    public static e_2 moveToEased(float x, float y, float duration, a2.d_2 interpolation) {
        return i(x, y, duration, interpolation);
    }

    // ---- parallel

    public static f_2 j(e2.a_2... actions) {
        return new f_2(actions);
    }

    public static f_2 parallel(e2.a_2... actions) {
        return j(actions);
    }

    // ---- rotate

    public static RotateByAction k(float amount) {
        return new RotateByAction(amount, 0);
    }

    public static RotateByAction l(float amount, float duration) {
        return new RotateByAction(amount, duration);
    }

    public static RotateByAction rotateBy(float amount, float duration) {
        return l(amount, duration);
    }

    public static j_2 n(float rotation, float duration) {
        return new j_2(rotation, duration);
    }

    public static j_2 rotateTo(float rotation, float duration) {
        return n(rotation, duration);
    }

    // ---- run

    public static k_2 p(Runnable runnable) {
        return new k_2(runnable);
    }

    public static k_2 runAction(Runnable runnable) {
        return p(runnable);
    }

    // ---- scale and size

    public static ScaleByAction q(float amountX, float amountY, float duration) {
        return new ScaleByAction(amountX, amountY, duration);
    }

    public static ScaleByAction scaleBy(float amountX, float amountY, float duration) {
        return q(amountX, amountY, duration);
    }

    public static SizeToAction v(float width, float height, float duration) {
        return new SizeToAction(width, height, duration);
    }

    public static SizeToAction sizeTo(float width, float height, float duration) {
        return v(width, height, duration);
    }

    // ---- sequence

    public static ActionSequence s(e2.a_2... actions) {
        return new ActionSequence(actions);
    }

    public static ActionSequence t(e2.a_2... actions) {
        return new ActionSequence(actions);
    }

    public static ActionSequence u(e2.a_2... actions) {
        return new ActionSequence(actions);
    }

    public static ActionSequence sequence(e2.a_2... actions) {
        return new ActionSequence(actions);
    }

    public static ActionSequence chain(e2.a_2... actions) {
        return new ActionSequence(actions);
    }
}
