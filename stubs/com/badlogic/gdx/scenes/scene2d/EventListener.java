// Stand-in for libGDX's EventListener: what an actor hands its events to
package com.badlogic.gdx.scenes.scene2d;

public interface EventListener {
    /** Returns true when the event was handled. */
    boolean handle(Event event);
}
