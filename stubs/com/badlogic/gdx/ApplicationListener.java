// Stand-in for libGDX's ApplicationListener, its methods under the obfuscated names the game overrides: c()=create, d()=render, a()=dispose, b(w,h)=resize
package com.badlogic.gdx;

public interface ApplicationListener {
    void c();

    void b(int width, int height);

    void d();

    void pause();

    void resume();

    void a();
}
