// Stand-in for libGDX's Stage (obfuscated name; base of scene2d.Stage): the root group, acting, drawing through the batch, and touches from the backend routed to the hit actor's listeners
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;

public class d_2 implements InputProcessor {
    private final k2.a_2 viewport;
    private final Batch batch;
    private final Group root;
    private final List<TouchFocus> touchFocuses = new ArrayList<>();

    /** A listener that asked, on touchDown, for the rest of one pointer's touch. */
    private static final class TouchFocus {
        final EventListener listener;
        final a_2 listenerActor;
        final a_2 target;
        final int pointer;
        final int button;

        TouchFocus(EventListener listener, a_2 listenerActor, a_2 target, int pointer, int button) {
            this.listener = listener;
            this.listenerActor = listenerActor;
            this.target = target;
            this.pointer = pointer;
            this.button = button;
        }
    }

    public d_2(k2.a_2 viewport, Batch batch) {
        this.viewport = viewport;
        this.batch = batch;
        root = new Group();
        root.setStage(this);
        root.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
    }

    // ---- the tree

    public void addActor(a_2 actor) {
        root.addActor(actor);
    }

    public void P(a_2 actor) {
        addActor(actor);
    }

    public Group getRoot() {
        return root;
    }

    public Group g0() {
        return root;
    }

    public k2.a_2 getViewport() {
        return viewport;
    }

    public k2.a_2 h0() {
        return viewport;
    }

    public Batch getBatch() {
        return batch;
    }

    public float getWidth() {
        return viewport.getWorldWidth();
    }

    public float getHeight() {
        return viewport.getWorldHeight();
    }

    /** clear(): removes every actor and forgets the touches in progress. */
    public void clear() {
        touchFocuses.clear();
        root.clear();
    }

    public void V() {
        clear();
    }

    public void dispose() {
        clear();
    }

    public void a() {
        dispose();
    }

    // ---- frame

    public void act(float delta) {
        root.act(delta);
        root.validate();
    }

    public void N(float delta) {
        act(delta);
    }

    /** draw(): the actors' draw code runs against the batch; the stand-in batch renders nothing. */
    public void draw() {
        viewport.a();
        if (!root.isVisible()) {
            return;
        }
        root.validate();
        batch.begin();
        root.draw(batch, 1);
        batch.end();
    }

    public void X() {
        draw();
    }

    // ---- input: screen pixels, y down, as the backend gets them

    public a_2 hit(float stageX, float stageY, boolean touchable) {
        float[] point = root.parentToLocalCoordinates(new float[] {stageX, stageY});
        return root.hit(point[0], point[1], touchable);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float[] point = viewport.unproject(new float[] {screenX, screenY});
        root.validate();
        InputEvent event = newEvent(InputEvent.Type.touchDown, point, pointer, button);
        a_2 target = hit(point[0], point[1], true);
        if (target == null) {
            if (root.getTouchable() != Touchable.enabled) {
                return false;
            }
            target = root;
        }
        event.setTarget(target);
        target.fire(event);
        return event.isHandled();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        float[] point = viewport.unproject(new float[] {screenX, screenY});
        boolean handled = false;
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            if (focus.pointer != pointer || !touchFocuses.contains(focus)) {
                continue;
            }
            InputEvent event = newEvent(InputEvent.Type.touchDragged, point, pointer, focus.button);
            event.setTarget(focus.target);
            event.setListenerActor(focus.listenerActor);
            handled |= focus.listener.handle(event);
        }
        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        float[] point = viewport.unproject(new float[] {screenX, screenY});
        boolean handled = false;
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            if (focus.pointer != pointer || !touchFocuses.remove(focus)) {
                continue;
            }
            InputEvent event = newEvent(InputEvent.Type.touchUp, point, pointer, button);
            event.setTarget(focus.target);
            event.setListenerActor(focus.listenerActor);
            handled |= focus.listener.handle(event);
        }
        return handled;
    }

    @Override
    public boolean keyDown(int keycode) {
        return t(keycode);
    }

    /** keyDown(keycode) under its obfuscated name: no actor takes keys here. */
    public boolean t(int keycode) {
        return false;
    }

    private InputEvent newEvent(InputEvent.Type type, float[] stagePoint, int pointer, int button) {
        InputEvent event = new InputEvent();
        event.setStage(this);
        event.setType(type);
        event.setStagePosition(stagePoint[0], stagePoint[1]);
        event.setPointer(pointer);
        event.setButton(button);
        return event;
    }

    /** Called by a listener that handled a touchDown: it gets that pointer's drags and touchUp. */
    public void addTouchFocus(EventListener listener, a_2 listenerActor, a_2 target, int pointer, int button) {
        touchFocuses.add(new TouchFocus(listener, listenerActor, target, pointer, button));
    }

    /** Drops the touches held by listeners of this actor or its descendants (when it leaves the stage). */
    public void cancelTouchFocus(a_2 actor) {
        touchFocuses.removeIf(focus -> focus.listenerActor.isDescendantOf(actor));
    }
}
