// Stand-in for libGDX's Screen under its real method names (extends f1.m_2, whose obfuscated calls land here)
package f1;

public interface Screen extends m_2 {
    default void render(float delta) {
    }

    default void resize(int width, int height) {
    }

    default void hide() {
    }

    @Override
    default void a(float delta) {
        render(delta);
    }

    @Override
    default void b(int width, int height) {
        resize(width, height);
    }

    @Override
    default void d() {
        hide();
    }
}
