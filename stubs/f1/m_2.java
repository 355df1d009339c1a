// Stand-in for libGDX's Screen under its obfuscated name: a(delta)=render, b(w,h)=resize, d()=hide
package f1;

public interface m_2 {
    default void show() {
    }

    /** render(delta). */
    default void a(float delta) {
    }

    /** resize(width, height). */
    default void b(int width, int height) {
    }

    default void pause() {
    }

    default void resume() {
    }

    /** hide(). */
    default void d() {
    }

    default void dispose() {
    }
}
