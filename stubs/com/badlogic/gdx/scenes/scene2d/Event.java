// Stand-in for libGDX's Event: an event fired on an actor and bubbled up to its ancestors
package com.badlogic.gdx.scenes.scene2d;

public class Event {
    private d_2 stage;
    private a_2 target;
    private a_2 listenerActor;
    private boolean handled;
    private boolean stopped;

    public d_2 getStage() {
        return stage;
    }

    public void setStage(d_2 stage) {
        this.stage = stage;
    }

    /** The actor the event was fired on. */
    public a_2 getTarget() {
        return target;
    }

    public void setTarget(a_2 target) {
        this.target = target;
    }

    /** The actor whose listener is being notified. */
    public a_2 getListenerActor() {
        return listenerActor;
    }

    public void setListenerActor(a_2 listenerActor) {
        this.listenerActor = listenerActor;
    }

    public void handle() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }

    /** Stops the event from reaching further ancestors. */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
