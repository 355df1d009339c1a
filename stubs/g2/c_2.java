// Stand-in for libGDX's ChangeListener (obfuscated name): hears the change events a widget fires (a slider moved)
package g2;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class c_2 implements EventListener {
    /** Stand-in for libGDX's ChangeEvent (obfuscated name). */
    public static class a_2 extends Event {
    }

    @Override
    public boolean handle(Event event) {
        if (!(event instanceof a_2)) {
            return false;
        }
        b((a_2) event, event.getTarget());
        return false;
    }

    /** changed(event, actor): the actor is the one that changed. */
    public abstract void b(a_2 event, com.badlogic.gdx.scenes.scene2d.a_2 actor);
}
