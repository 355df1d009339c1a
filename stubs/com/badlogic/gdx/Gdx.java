// Stand-in for libGDX's Gdx holder: one set of statics under every name the code reads (base of f1.g_2, f1.Gdx, c.b.a.i, platform.AppLog)
package com.badlogic.gdx;

import java.io.File;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    /** The application, under each field name the code reads it by. */
    public static Application app, a, logger, INSTANCE;
    /** The input, under each field name the code reads it by. */
    public static Input input, d;
    /** The network helper, under each field name the code reads it by. */
    public static Net net, urlOpener;
    public static Files files;
    public static Graphics graphics;
    /** The GL functions (glClearColor, glClear). */
    public static GL20 g, gl;

    static {
        set(new HeadlessApplication(), new Graphics(1280, 720), new Input(), defaultFiles(), new Net(), new GL20());
    }

    /**
     * Files for runs without a backend: internal files from the system property gdx.internalRoot (default
     * src/main/assets), local/external ones in gdx.storageRoot (default target/gdx-storage).
     */
    public static Files defaultFiles() {
        return new Files(new File(System.getProperty("gdx.internalRoot", "src/main/assets")),
                new File(System.getProperty("gdx.storageRoot", "target/gdx-storage")));
    }

    /** Sets every holder field at once, so each name the code uses sees the same values. */
    public static void set(Application application, Graphics graphicsValue, Input inputValue, Files filesValue,
            Net netValue, GL20 glValue) {
        app = a = logger = INSTANCE = application;
        input = d = inputValue;
        net = urlOpener = netValue;
        files = filesValue;
        graphics = graphicsValue;
        g = gl = glValue;
    }
}
