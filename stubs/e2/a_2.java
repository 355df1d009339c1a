// Stand-in for libGDX's Action (obfuscated name; base of every action): acts on its actor a little each frame until it reports done
package e2;

public abstract class a_2 {
    private com.badlogic.gdx.scenes.scene2d.a_2 actor;
    private com.badlogic.gdx.scenes.scene2d.a_2 target;

    /** Advances by delta seconds; true once finished. */
    public abstract boolean act(float delta);

    /** Makes the action run again from its start. */
    public void restart() {
    }

    public com.badlogic.gdx.scenes.scene2d.a_2 getActor() {
        return actor;
    }

    /** Set when the action is added to an actor, and to null when it is removed. */
    public void setActor(com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        this.actor = actor;
        if (target == null) {
            target = actor;
        }
    }

    /** The actor the action changes (the actor it was added to unless set otherwise). */
    public com.badlogic.gdx.scenes.scene2d.a_2 getTarget() {
        return target;
    }

    public void setTarget(com.badlogic.gdx.scenes.scene2d.a_2 target) {
        this.target = target;
    }
}
