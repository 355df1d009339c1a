// Stand-in for an Application when no backend runs (plain JUnit): logs to System.out, runs posted runnables at once
package com.badlogic.gdx;

public class HeadlessApplication implements Application {
    @Override
    public ApplicationType getType() {
        return ApplicationType.HeadlessDesktop;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void log(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    @Override
    public void error(String tag, String message) {
        System.err.println(tag + ": " + message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        System.err.println(tag + ": " + message);
        exception.printStackTrace();
    }

    @Override
    public void debug(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    @Override
    public void exit() {
    }
}
