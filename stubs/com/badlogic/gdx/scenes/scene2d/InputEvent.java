// Stand-in for libGDX's InputEvent: a touch at stage coordinates, with pointer and button
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent extends Event {
    public enum Type {
        touchDown, touchUp, touchDragged
    }

    private Type type;
    private float stageX, stageY;
    private int pointer, button;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public float getStageX() {
        return stageX;
    }

    public float getStageY() {
        return stageY;
    }

    public void setStagePosition(float stageX, float stageY) {
        this.stageX = stageX;
        this.stageY = stageY;
    }

    public int getPointer() {
        return pointer;
    }

    /** getPointer() under its obfuscated name. */
    public int r() {
        return pointer;
    }

    public void setPointer(int pointer) {
        this.pointer = pointer;
    }

    public int getButton() {
        return button;
    }

    public void setButton(int button) {
        this.button = button;
    }

    /** getListenerActor() under its obfuscated name. */
    public a_2 e() {
        return getListenerActor();
    }
}
