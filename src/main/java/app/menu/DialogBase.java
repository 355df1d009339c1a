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

    /**
     * Adds the page's content actor, usually a table filling the page.
     */
    void setContent(com.badlogic.gdx.scenes.scene2d.a_2 content) {
        addActor(content);
    }

    /**
     * Places the page at the stack's page position.
     */
    void setPadding(float x, float y) {
        setPosition(x, y);
    }
}
