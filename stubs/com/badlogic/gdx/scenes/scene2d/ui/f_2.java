// Stand-in for libGDX's TextButton (obfuscated name; base of ui.TextButton): a button holding a label in one cell
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.b_2;

public class f_2 extends Button {
    /** Stand-in for libGDX's TextButtonStyle (obfuscated name; base of TextButton.TextButtonStyle): backgrounds, a font (p) and its colour (q). */
    public static class a_2 extends ButtonStyle {
        public com.badlogic.gdx.graphics.g2d.b_2 p;
        public b_2 q;

        public a_2() {
        }

        public a_2(g2.b_2 up, g2.b_2 down, g2.b_2 checked, com.badlogic.gdx.graphics.g2d.b_2 font) {
            super(up, down, checked);
            this.p = font;
        }
    }

    private final Label label;
    private final Cell labelCell;

    public f_2(String text, a_2 style) {
        super(style);
        label = new Label(text, new Label.LabelStyle(style.p, style.q));
        label.setAlignment(Cell.CENTER);
        labelCell = i1(label).f();
        setSize(getPrefWidth(), getPrefHeight());
    }

    public f_2(String text, Skin skin, String styleName) {
        this(text, skin.get(styleName, a_2.class));
    }

    /** setStyle(style): the label takes the style's font and colour. */
    public void Q1(a_2 style) {
        setButtonStyle(style);
        label.setStyle(new Label.LabelStyle(style.p, style.q));
    }

    public a_2 getStyle() {
        return (a_2) getButtonStyle();
    }

    /** getLabel(). */
    public Label T1() {
        return label;
    }

    /** getLabelCell(). */
    public Cell U1() {
        return labelCell;
    }

    /** setText(text). */
    public void X1(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }
}
