// Stand-in for libGDX's Group (obfuscated name; base of scene2d.Group): an actor holding ordered children, acting and drawing them, hit-testing them first
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;

import h2.ActorList;

public class b_2 extends Actor {
    private final ActorList<a_2> children = new ActorList<>(a_2.class);

    @Override
    public void v(float delta) {
        super.v(delta);
        for (a_2 child : children.toArray()) {
            // A child removed while this loop runs is skipped in this stub; libGDX's Group acts
            // every child in its snapshot without this check.
            if (child.getParent() == this) {
                child.act(delta);
            }
        }
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        validate();
        float alpha = parentAlpha * getColor().alpha;
        for (a_2 child : children.toArray()) {
            if (child.isVisible() && child.getParent() == this) {
                child.draw(batch, alpha);
            }
        }
    }

    public void addActor(a_2 actor) {
        if (actor.getParent() != null) {
            if (actor.getParent() == this) {
                return;
            }
            actor.getParent().removeActor(actor, false);
        }
        children.add(actor);
        actor.setParent(this);
        actor.setStage(getStage());
        childrenChanged();
    }

    public void J0(a_2 actor) {
        addActor(actor);
    }

    public boolean removeActor(a_2 actor) {
        return removeActor(actor, true);
    }

    public boolean W0(a_2 actor) {
        return removeActor(actor, true);
    }

    public boolean removeActor(a_2 actor, boolean unfocus) {
        int index = children.indexOf(actor, true);
        if (index == -1) {
            return false;
        }
        removeActorAt(index, unfocus);
        return true;
    }

    public a_2 removeActorAt(int index, boolean unfocus) {
        a_2 actor = children.removeIndex(index);
        // Only touch focus is dropped here; libGDX's removeActorAt also calls the stage's unfocus
        // for keyboard and scroll focus, which this stub never does.
        if (unfocus && getStage() != null) {
            getStage().cancelTouchFocus(actor);
        }
        actor.setParent(null);
        actor.setStage(null);
        childrenChanged();
        return actor;
    }

    public a_2 Y0(int index, boolean unfocus) {
        return removeActorAt(index, unfocus);
    }

    /** clearChildren(). */
    public void clearChildren() {
        for (a_2 child : children.toArray()) {
            child.setParent(null);
            child.setStage(null);
        }
        children.clear();
        childrenChanged();
    }

    public void N0() {
        clearChildren();
    }

    /** clear(): the children, the actions and the listeners. */
    @Override
    public void clear() {
        super.clear();
        clearChildren();
    }

    public ActorList<a_2> getChildren() {
        return children;
    }

    public ActorList<a_2> U0() {
        return children;
    }

    public a_2 getChild(int index) {
        return children.get(index);
    }

    /** swapActor(first, second): the two children trade places. */
    public boolean d1(a_2 first, a_2 second) {
        int firstIndex = children.indexOf(first, true);
        int secondIndex = children.indexOf(second, true);
        if (firstIndex == -1 || secondIndex == -1) {
            return false;
        }
        children.swap(firstIndex, secondIndex);
        return true;
    }

    void moveChild(a_2 child, int index) {
        int current = children.indexOf(child, true);
        if (current == -1) {
            return;
        }
        int target = Math.max(0, Math.min(index, children.size - 1));
        if (current == target) {
            return;
        }
        children.removeIndex(current);
        children.insert(target, child);
    }

    protected void childrenChanged() {
        invalidateHierarchy();
    }

    @Override
    protected void setStage(d_2 stage) {
        super.setStage(stage);
        for (a_2 child : children.toArray()) {
            child.setStage(stage);
        }
    }

    @Override
    public a_2 hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() == Touchable.disabled) {
            return null;
        }
        if (!isVisible()) {
            return null;
        }
        a_2[] all = children.toArray();
        for (int i = all.length - 1; i >= 0; i--) {
            a_2 child = all[i];
            float[] point = child.parentToLocalCoordinates(new float[] {x, y});
            a_2 hit = child.hit(point[0], point[1], touchable);
            if (hit != null) {
                return hit;
            }
        }
        return super.hit(x, y, touchable);
    }

    @Override
    public void validate() {
        // libGDX's Group has no validate; this stub passes it down to every child, and drawContent
        // calls it too.
        for (a_2 child : children.toArray()) {
            child.validate();
        }
    }
}
