// Stand-in for libGDX's Button: a touchable table with a style (up, down, checked backgrounds); base of the text and image buttons
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Button extends Table {
    /** Stand-in for libGDX's ButtonStyle. */
    public static class ButtonStyle {
        public g2.b_2 up, down, checked;

        public ButtonStyle() {
        }

        public ButtonStyle(g2.b_2 up, g2.b_2 down, g2.b_2 checked) {
            this.up = up;
            this.down = down;
            this.checked = checked;
        }
    }

    private ButtonStyle buttonStyle;

    public Button(ButtonStyle style) {
        setTouchable(Touchable.enabled);
        setButtonStyle(style);
    }

    protected void setButtonStyle(ButtonStyle style) {
        this.buttonStyle = style;
        F1(style == null ? null : style.up);
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }
}
