// Stand-in for libGDX's Actor (obfuscated name; base of scene2d.Actor): headless bookkeeping of bounds, transform, colour, visibility, listeners and actions, no drawing
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.Batch;

public class a_2 {
    private float x, y, width, height;
    private float originX, originY;
    private float scaleX = 1, scaleY = 1;
    private float rotation;
    private final Color color = new Color(1, 1, 1, 1);
    private boolean visible = true;
    private Touchable touchable = Touchable.enabled;
    private com.badlogic.gdx.scenes.scene2d.b_2 parent;
    private d_2 stage;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<e2.a_2> actions = new ArrayList<>();

    // ---- frame: act and draw. The real names call the obfuscated ones, so an override under either name runs.

    public void act(float delta) {
        v(delta);
    }

    /** act(delta) under its obfuscated name: runs the actions, dropping those that finished. */
    public void v(float delta) {
        if (actions.isEmpty()) {
            return;
        }
        for (e2.a_2 action : new ArrayList<>(actions)) {
            if (!actions.contains(action)) {
                continue;
            }
            if (action.act(delta) && actions.remove(action)) {
                action.setActor(null);
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {
        E(batch, parentAlpha);
    }

    /** draw(batch, parentAlpha) under its obfuscated name; overrides take the batch under either of its names. */
    public void E(Batch batch, float parentAlpha) {
        if (batch instanceof com.badlogic.gdx.graphics.g2d.a_2) {
            E((com.badlogic.gdx.graphics.g2d.a_2) batch, parentAlpha);
        } else {
            drawContent(batch, parentAlpha);
        }
    }

    /** draw(batch, parentAlpha) under its obfuscated name, with the batch under its obfuscated name. */
    public void E(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        drawContent(batch, parentAlpha);
    }

    /** What the actor itself draws: nothing for a plain actor (groups draw their children). */
    protected void drawContent(Batch batch, float parentAlpha) {
    }

    // ---- position and size

    public float getX() {
        return x;
    }

    public float X() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float Z() {
        return y;
    }

    public float W() {
        return width;
    }

    public float getWidth() {
        return width;
    }

    public float K() {
        return height;
    }

    public float getHeight() {
        return height;
    }

    public void setPosition(float x, float y) {
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            positionChanged();
        }
    }

    public void v0(float x, float y) {
        setPosition(x, y);
    }

    public void setX(float x) {
        setPosition(x, y);
    }

    public void D0(float x) {
        setPosition(x, y);
    }

    public void setY(float y) {
        setPosition(x, y);
    }

    public void E0(float y) {
        setPosition(x, y);
    }

    public void moveBy(float dx, float dy) {
        setPosition(x + dx, y + dy);
    }

    public void g0(float dx, float dy) {
        moveBy(dx, dy);
    }

    public void setSize(float width, float height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    public void y0(float width, float height) {
        setSize(width, height);
    }

    public void setWidth(float width) {
        setSize(width, height);
    }

    public void C0(float width) {
        setSize(width, height);
    }

    public void setHeight(float height) {
        setSize(width, height);
    }

    public void s0(float height) {
        setSize(width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public void p0(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
    }

    protected void positionChanged() {
    }

    /** Size changes make layouts that hold this actor lay out again. */
    protected void sizeChanged() {
        invalidateHierarchy();
    }

    // ---- origin, scale, rotation

    public float M() {
        return originX;
    }

    public float N() {
        return originY;
    }

    public void t0(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public float R() {
        return scaleX;
    }

    public float S() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void scaleBy(float dx, float dy) {
        setScale(scaleX + dx, scaleY + dy);
    }

    public float Q() {
        return rotation;
    }

    public void x0(float degrees) {
        rotation = degrees;
    }

    public void rotateBy(float degrees) {
        rotation += degrees;
    }

    // ---- colour and visibility

    public Color getColor() {
        return color;
    }

    public void setColor(b_2 color) {
        this.color.set(color);
    }

    public void q0(b_2 color) {
        setColor(color);
    }

    public boolean isVisible() {
        return visible;
    }

    public void B0(boolean visible) {
        this.visible = visible;
    }

    public Touchable getTouchable() {
        return touchable;
    }

    public void setTouchable(Touchable touchable) {
        this.touchable = touchable;
    }

    // ---- place in the tree

    /** getParent() under its obfuscated name. */
    public com.badlogic.gdx.scenes.scene2d.b_2 T() {
        return parent;
    }

    public com.badlogic.gdx.scenes.scene2d.b_2 getParent() {
        return parent;
    }

    protected void setParent(com.badlogic.gdx.scenes.scene2d.b_2 parent) {
        this.parent = parent;
    }

    public d_2 getStage() {
        return stage;
    }

    protected void setStage(d_2 stage) {
        this.stage = stage;
    }

    public boolean remove() {
        return parent != null && parent.removeActor(this, true);
    }

    public boolean k0() {
        return remove();
    }

    /** Moves this actor to the given place among its parent's children (0 is drawn first). */
    public void F0(int index) {
        if (parent != null) {
            parent.moveChild(this, index);
        }
    }

    public int b0() {
        return parent == null ? -1 : parent.U0().indexOf(this, true);
    }

    public boolean isDescendantOf(a_2 actor) {
        for (a_2 a = this; a != null; a = a.parent) {
            if (a == actor) {
                return true;
            }
        }
        return false;
    }

    // ---- listeners and events

    public boolean addListener(EventListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public boolean y(EventListener listener) {
        return addListener(listener);
    }

    public boolean removeListener(EventListener listener) {
        return listeners.remove(listener);
    }

    public List<EventListener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void B() {
        clearListeners();
    }

    /** Hands the event to this actor's listeners, then to each ancestor's. Returns true when one handled it. */
    public boolean fire(Event event) {
        if (event.getStage() == null) {
            event.setStage(stage);
        }
        if (event.getTarget() == null) {
            event.setTarget(this);
        }
        List<a_2> path = new ArrayList<>();
        for (a_2 a = this; a != null; a = a.parent) {
            path.add(a);
        }
        for (a_2 actor : path) {
            actor.notify(event);
            if (event.isStopped()) {
                break;
            }
        }
        return event.isHandled();
    }

    boolean notify(Event event) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            event.setListenerActor(this);
            if (listener.handle(event)) {
                event.handle();
            }
        }
        return event.isHandled();
    }

    // ---- actions

    public void addAction(e2.a_2 action) {
        action.setActor(this);
        actions.add(action);
    }

    public void w(e2.a_2 action) {
        addAction(action);
    }

    public void removeAction(e2.a_2 action) {
        if (actions.remove(action)) {
            action.setActor(null);
        }
    }

    public List<e2.a_2> getActions() {
        return actions;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    public void clearActions() {
        for (e2.a_2 action : new ArrayList<>(actions)) {
            action.setActor(null);
        }
        actions.clear();
    }

    public void A() {
        clearActions();
    }

    /** clear(): drops the actions and the listeners. */
    public void clear() {
        clearActions();
        clearListeners();
    }

    public void z() {
        clear();
    }

    // ---- hits and coordinates

    /** The actor at (x, y) in this actor's coordinates, or null. */
    public a_2 hit(float x, float y, boolean touchable) {
        if (touchable && this.touchable != Touchable.enabled) {
            return null;
        }
        if (!visible) {
            return null;
        }
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    /** Turns a point in the parent's coordinates into this actor's, undoing position, rotation and scale. */
    public float[] parentToLocalCoordinates(float[] point) {
        float dx = point[0] - x - originX;
        float dy = point[1] - y - originY;
        if (rotation != 0) {
            double radians = Math.toRadians(-rotation);
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float rx = dx * cos - dy * sin;
            float ry = dx * sin + dy * cos;
            dx = rx;
            dy = ry;
        }
        point[0] = dx / (scaleX == 0 ? 1 : scaleX) + originX;
        point[1] = dy / (scaleY == 0 ? 1 : scaleY) + originY;
        return point;
    }

    public float[] stageToLocalCoordinates(float[] point) {
        if (parent != null) {
            parent.stageToLocalCoordinates(point);
        }
        return parentToLocalCoordinates(point);
    }

    // ---- layout (widgets and tables override these)

    public float getPrefWidth() {
        return width;
    }

    public float getPrefHeight() {
        return height;
    }

    /** Marks this actor's layout as stale. */
    public void invalidate() {
    }

    public void invalidateHierarchy() {
        invalidate();
        if (parent != null) {
            parent.invalidateHierarchy();
        }
    }

    /** Lays out this actor (and what it holds) when stale. */
    public void validate() {
    }
}
