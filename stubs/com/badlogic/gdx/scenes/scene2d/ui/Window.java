// Stand-in for libGDX's Window (real name; base of the obfuscated ui.w_2): a table with a title table on top; a modal window takes every touch on the stage
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Keeps a title table across the window's top edge, re-placed on each layout; a modal window takes
 * any touch that misses its children.
 */
public class Window extends Table {
    /** Stand-in for libGDX's WindowStyle (real name; base of ui.w_2.d_2): background (a), titleFont (b), titleFontColor (c). */
    public static class WindowStyle {
        public g2.b_2 a;
        public com.badlogic.gdx.graphics.g2d.b_2 b;
        public b_2 c;

        public WindowStyle() {
        }

        public WindowStyle(com.badlogic.gdx.graphics.g2d.b_2 titleFont, b_2 titleFontColor, g2.b_2 background) {
            this.a = background;
            this.b = titleFont;
            this.c = titleFontColor;
        }
    }

    private final WindowStyle style;
    private final Label titleLabel;
    private final Table titleTable;
    /**
     * Movable and resizable are only stored; unlike libGDX's Window, no listener here reads them
     * to drag or resize the window.
     */
    private boolean modal, movable = true, resizable;

    public Window(String title, WindowStyle style) {
        this.style = style;
        setTouchable(Touchable.enabled);
        F1(style.a);
        titleLabel = new Label(title, new Label.LabelStyle(style.b, style.c));
        titleTable = new Table();
        titleTable.i1(titleLabel).f();
        addActor(titleTable);
        D1(titleLabel.getPrefHeight());
        setSize(getPrefWidth(), getPrefHeight());
    }

    public WindowStyle getStyle() {
        return style;
    }

    /** getTitleLabel(). */
    public Label K1() {
        return titleLabel;
    }

    /** getTitleTable(). */
    public Table L1() {
        return titleTable;
    }

    /** setModal(boolean). */
    public void O1(boolean modal) {
        this.modal = modal;
    }

    public boolean isModal() {
        return modal;
    }

    /** setMovable(boolean). */
    public void P1(boolean movable) {
        this.movable = movable;
    }

    public boolean isMovable() {
        return movable;
    }

    /** setResizable(boolean). */
    public void Q1(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isResizable() {
        return resizable;
    }

    @Override
    protected void layout() {
        super.layout();
        float titleHeight = titleLabel.getPrefHeight();
        titleTable.setBounds(0, getHeight() - titleHeight, getWidth(), titleHeight);
        titleTable.validate();
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.a_2 hit(float x, float y, boolean touchable) {
        if (!isVisible()) {
            return null;
        }
        com.badlogic.gdx.scenes.scene2d.a_2 hit = super.hit(x, y, touchable);
        if (hit == null && modal && (!touchable || getTouchable() == Touchable.enabled)) {
            return this;
        }
        return hit;
    }
}
