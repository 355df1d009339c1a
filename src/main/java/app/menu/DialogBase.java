package app.menu;

/**
 * Common parent for the menu dialogs, carrying the show and hide hooks.
 */
public abstract class DialogBase extends com.badlogic.gdx.scenes.scene2d.b_2 {

    /**
     * Empty by default, so a subclass only overrides the hook it needs.
     */
    void onShow() {}
    void onHide() {}
}
