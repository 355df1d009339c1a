// Stand-in for libGDX's Cell: one table slot's layout values (size, pads, align, span, expand/fill), set through chained calls and used by Table's layout
package com.badlogic.gdx.scenes.scene2d.ui;

public class Cell {
    static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    private final Table table;
    private final com.badlogic.gdx.scenes.scene2d.a_2 actor;
    Float width, height;
    float padTop, padLeft, padBottom, padRight;
    int align = CENTER;
    int colspan = 1;
    boolean expandX, expandY, fillX, fillY;
    boolean endRow;

    Cell(Table table, com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        this.table = table;
        this.actor = actor;
    }

    public com.badlogic.gdx.scenes.scene2d.a_2 getActor() {
        return actor;
    }

    private Cell changed() {
        if (table != null) {
            table.invalidate();
        }
        return this;
    }

    /** align(int). */
    public Cell a(int align) {
        this.align = align;
        return changed();
    }

    /** colspan(int). */
    public Cell d(int colspan) {
        this.colspan = Math.max(1, colspan);
        return changed();
    }

    /** expand(): takes a share of any spare width and height. */
    public Cell f() {
        expandX = true;
        expandY = true;
        return changed();
    }

    /** height(float). */
    public Cell h(float height) {
        this.height = height;
        return changed();
    }

    /** left(): aligns the actor to the cell's left. */
    public Cell j() {
        align = (align | LEFT) & ~RIGHT;
        return changed();
    }

    /** pad(float) on all four sides. */
    public Cell m(float pad) {
        padTop = padLeft = padBottom = padRight = pad;
        return changed();
    }

    /** padBottom(float). */
    public Cell o(float pad) {
        padBottom = pad;
        return changed();
    }

    /** padLeft(float). */
    public Cell p(float pad) {
        padLeft = pad;
        return changed();
    }

    /** padRight(float). */
    public Cell q(float pad) {
        padRight = pad;
        return changed();
    }

    /** padTop(float). */
    public Cell r(float pad) {
        padTop = pad;
        return changed();
    }

    /** right(): aligns the actor to the cell's right. */
    public Cell s() {
        align = (align | RIGHT) & ~LEFT;
        return changed();
    }

    /** row(): the next cell starts a new row. */
    public Cell t() {
        endRow = true;
        return changed();
    }

    /** top(): aligns the actor to the cell's top. */
    public Cell y() {
        align = (align | TOP) & ~BOTTOM;
        return changed();
    }

    /** width(float). */
    public Cell z(float width) {
        this.width = width;
        return changed();
    }

    float prefWidth() {
        if (width != null) {
            return width;
        }
        return actor == null ? 0 : actor.getPrefWidth();
    }

    float prefHeight() {
        if (height != null) {
            return height;
        }
        return actor == null ? 0 : actor.getPrefHeight();
    }
}
