// Stand-in for libGDX's Application: logging, posted runnables and the platform type, under every method name the code calls
package com.badlogic.gdx;

public interface Application {
    enum ApplicationType {
        Android, Desktop, HeadlessDesktop, iOS
    }

    ApplicationType getType();

    /** Runs the runnable on the game's thread before the next frame. */
    void postRunnable(Runnable runnable);

    void log(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable exception);

    void debug(String tag, String message);

    void exit();

    /** postRunnable under its obfuscated name. */
    default void o(Runnable runnable) {
        postRunnable(runnable);
    }

    /** postRunnable under its renamed form. */
    default void post(Runnable runnable) {
        postRunnable(runnable);
    }

    /** log under its obfuscated name. */
    default void b(String tag, String message) {
        log(tag, message);
    }

    /** log under its renamed form. */
    default void info(String tag, String message) {
        log(tag, message);
    }

    /** log under its renamed form for warnings. */
    default void warn(String tag, String message) {
        log(tag, message);
    }

    /** error under its obfuscated name. */
    default void c(String tag, String message) {
        error(tag, message);
    }
}
