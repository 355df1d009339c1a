// Stand-in for libGDX's Android backend: an Activity that sets the Gdx holders, creates the listener, renders it each frame on the main looper and forwards touches, keys and the lifecycle
package com.badlogic.gdx.backends.android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;

import h2.z_2;

public class AndroidApplication extends Activity implements Application {
    /** Milliseconds between frames (about 60 a second). */
    public static final long FRAME_MILLIS = 16;

    private final List<Runnable> runnables = new ArrayList<>();
    /**
     * Frames are posted to the main looper here, so rendering, posted runnables and input all run
     * on the UI thread; libGDX's Android backend renders on the separate GL thread of a
     * GLSurfaceView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::renderFrame;
    private ApplicationListener listener;
    private Graphics graphics;
    private Input input;
    private Files files;
    private Net net;
    private View view;
    private long lastFrameTime;
    private boolean running;
    private boolean paused;
    private boolean disposed;

    /** Sets the Gdx holders to this application, calls the listener's create() and starts the frames. */
    public void initialize(ApplicationListener listener) {
        this.listener = listener;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        graphics = new Graphics(metrics.widthPixels, metrics.heightPixels);
        input = new Input();
        // A plain View with no GL surface stands in for libGDX's GLSurfaceView, so the size comes
        // from onSizeChanged rather than from a surface callback.
        view = new GameView(this);
        setContentView(view);
        // Internal files come from a directory on disk (the gdx.internalRoot property, else
        // src/main/assets) rather than from the APK's assets as in libGDX.
        files = new Files(new File(System.getProperty("gdx.internalRoot", "src/main/assets")), getFilesDir());
        net = new AndroidNet();
        // The GL20 handed to Gdx is this stub's, which only keeps the clear colour and counts
        // clears; libGDX supplies a GL20 bound to the surface's real GL context.
        Gdx.set(this, graphics, input, files, net, new GL20());
        // The listener is called straight away inside initialize; libGDX waits until the GL
        // surface exists and calls it on the GL thread.
        listener.c();
        listener.b(graphics.getWidth(), graphics.getHeight());
        startFrames();
    }

    public ApplicationListener getApplicationListener() {
        return listener;
    }

    private void startFrames() {
        if (running) return;
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    private void stopFrames() {
        running = false;
        handler.removeCallbacks(frame);
    }

    /**
     * One frame: the Gdx holders set to this application again (two activities may run side by side), the posted
     * runnables, then the timer tasks that fell due, then the listener's render().
     */
    private void renderFrame() {
        if (!running) return;
        Gdx.set(this, graphics, input, files, net, Gdx.gl);
        long now = SystemClock.uptimeMillis();
        // Delta moves in whole-millisecond steps because it comes from uptimeMillis, where libGDX
        // measures frame time with System.nanoTime.
        float delta = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        graphics.newFrame(delta);
        List<Runnable> toRun;
        synchronized (runnables) {
            toRun = new ArrayList<>(runnables);
            runnables.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
        z_2.updateInstance(delta);
        listener.d();
        if (running) handler.postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onPause() {
        if (listener != null && running) {
            stopFrames();
            paused = true;
            listener.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null && paused && !disposed) {
            paused = false;
            listener.resume();
            startFrames();
        }
    }

    @Override
    protected void onDestroy() {
        if (listener != null && !disposed) {
            stopFrames();
            disposed = true;
            listener.a();
        }
        super.onDestroy();
    }

    /** Hands a key to the input processor; a caught key (BACK) does not reach the Activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InputProcessor processor = input == null ? null : input.getInputProcessor();
        boolean handled = processor != null && processor.keyDown(keyCode);
        if (input != null && input.isCatchKey(keyCode)) return true;
        return handled || super.onKeyDown(keyCode, event);
    }

    // Application

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void exit() {
        handler.post(this::finish);
    }

    /** The surface: hands its touches (screen pixels, y down) to the input processor. */
    private class GameView extends View {
        GameView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            InputProcessor processor = input.getInputProcessor();
            if (processor == null) return true;
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    processor.touchDown((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    processor.touchUp((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            if (width <= 0 || height <= 0) return;
            graphics.setSize(width, height);
            if (listener != null && !disposed) listener.b(width, height);
        }
    }

    /** Net that also opens the address in a viewer Activity. */
    private class AndroidNet extends Net {
        @Override
        public boolean openURI(String uri) {
            super.openURI(uri);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
