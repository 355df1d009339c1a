// Stand-in for libGDX's Game (obfuscated name): hands the frame, size and lifecycle on to its current screen
package f1;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

public abstract class f_2 implements ApplicationListener {
    protected m_2 screen;

    /** create(). */
    @Override
    public void c() {
    }

    /** resize(width, height). */
    @Override
    public void b(int width, int height) {
        if (screen != null) screen.b(width, height);
    }

    /** render(): renders the current screen with the last frame's time. */
    @Override
    public void d() {
        if (screen != null) screen.a(Gdx.graphics == null ? 0 : Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        if (screen != null) screen.pause();
    }

    @Override
    public void resume() {
        if (screen != null) screen.resume();
    }

    /** dispose(): hides the current screen. */
    @Override
    public void a() {
        if (screen != null) screen.d();
    }

    /** Hides the current screen, then shows the new one at the screen's size. */
    public void setScreen(m_2 next) {
        if (screen != null) screen.d();
        screen = next;
        if (screen != null) {
            screen.show();
            if (Gdx.graphics != null) screen.b(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    /** setScreen under its obfuscated name. */
    public void e(m_2 next) {
        setScreen(next);
    }

    public m_2 getScreen() {
        return screen;
    }
}
