// Stand-in for libGDX's Slider (obfuscated name): a value between min and max in steps, set by touching or dragging along it; fires a change event when it moves
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class m_2 extends Actor {
    /** Stand-in for libGDX's SliderStyle (obfuscated name): background and knob. */
    public static class b_2 {
        public g2.b_2 background, knob;

        public b_2() {
        }

        public b_2(g2.b_2 background, g2.b_2 knob) {
            this.background = background;
            this.knob = knob;
        }
    }

    private final float min, max, stepSize;
    private final boolean vertical;
    private final b_2 style;
    private float value;

    public m_2(float min, float max, float stepSize, boolean vertical, b_2 style) {
        if (min > max) {
            throw new IllegalArgumentException("max must be > min. min,max: " + min + ", " + max);
        }
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.vertical = vertical;
        this.style = style;
        this.value = min;
        setSize(getPrefWidth(), getPrefHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setValueAt(x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setValueAt(x, y);
            }
        });
    }

    private void setValueAt(float x, float y) {
        float length = vertical ? getHeight() : getWidth();
        float along = vertical ? y : x;
        float percent = length <= 0 ? 0 : Math.max(0, Math.min(1, along / length));
        setValue(min + (max - min) * percent);
    }

    /** Sets the value (clamped, snapped to the step); fires a change event when it differs. */
    public boolean setValue(float newValue) {
        if (stepSize > 0) {
            newValue = min + Math.round((newValue - min) / stepSize) * stepSize;
        }
        newValue = Math.max(min, Math.min(max, newValue));
        if (newValue == value) {
            return false;
        }
        value = newValue;
        fire(new g2.c_2.a_2());
        return true;
    }

    public float getValue() {
        return value;
    }

    /** getValue() under its obfuscated name. */
    public float U0() {
        return value;
    }

    public b_2 getStyle() {
        return style;
    }

    @Override
    public float getPrefWidth() {
        if (vertical) {
            return style.knob == null ? 0 : style.knob.getMinWidth();
        }
        return 140;
    }

    @Override
    public float getPrefHeight() {
        if (!vertical) {
            return style.knob == null ? 0 : style.knob.getMinHeight();
        }
        return 140;
    }
}
