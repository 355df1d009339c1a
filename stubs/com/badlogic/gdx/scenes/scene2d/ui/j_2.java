// Stand-in for libGDX's ScrollPane (obfuscated name; base of ui.ScrollPane): shows one widget inside its bounds, scrolled by dragging
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Shifts one widget under its bounds by scroll amounts that layout clamps; unlike libGDX's
 * ScrollPane, it draws no bars, neither flings nor overscrolls, and keeps the fade flag without
 * using it.
 */
public class j_2 extends Group {
    /** Stand-in for libGDX's ScrollPaneStyle (obfuscated name; base of ScrollPane.ScrollPaneStyle): background (a), corner (b), hScroll (c), hScrollKnob (d), vScroll (e), vScrollKnob (f). */
    public static class d_2 {
        public g2.b_2 a, b, c, d, e, f;

        public d_2() {
        }

        public d_2(g2.b_2 background, g2.b_2 hScroll, g2.b_2 hScrollKnob, g2.b_2 vScroll, g2.b_2 vScrollKnob) {
            this.a = background;
            this.c = hScroll;
            this.d = hScrollKnob;
            this.e = vScroll;
            this.f = vScrollKnob;
        }
    }

    private com.badlogic.gdx.scenes.scene2d.a_2 widget;
    private d_2 style;
    private boolean disableX, disableY;
    private boolean fadeScrollBars = true;
    private float scrollX, scrollY;
    private boolean needsLayout = true;

    public j_2(com.badlogic.gdx.scenes.scene2d.a_2 widget, d_2 style) {
        this.style = style;
        setWidget(widget);
        addListener(new InputListener() {
            private float lastStageX, lastStageY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastStageX = event.getStageX();
                lastStageY = event.getStageY();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                scrollBy(lastStageX - event.getStageX(), event.getStageY() - lastStageY);
                lastStageX = event.getStageX();
                lastStageY = event.getStageY();
            }
        });
    }

    public void setWidget(com.badlogic.gdx.scenes.scene2d.a_2 widget) {
        if (this.widget != null) {
            removeActor(this.widget);
        }
        this.widget = widget;
        if (widget != null) {
            addActor(widget);
        }
        invalidate();
    }

    /** getActor(): the widget inside. */
    public com.badlogic.gdx.scenes.scene2d.a_2 p1() {
        return widget;
    }

    /** getStyle(). */
    public d_2 v1() {
        return style;
    }

    /** setScrollingDisabled(x, y). */
    public void J1(boolean x, boolean y) {
        disableX = x;
        disableY = y;
        invalidate();
    }

    /** setFadeScrollBars(boolean). */
    public void D1(boolean fadeScrollBars) {
        this.fadeScrollBars = fadeScrollBars;
    }

    /** layout(): sizes the widget and places it by the scroll amounts. */
    public void g1() {
        needsLayout = false;
        if (widget == null) {
            return;
        }
        widget.validate();
        float widgetWidth = disableX ? getWidth() : Math.max(getWidth(), widget.getPrefWidth());
        float widgetHeight = disableY ? getHeight() : Math.max(getHeight(), widget.getPrefHeight());
        scrollX = Math.max(0, Math.min(scrollX, widgetWidth - getWidth()));
        scrollY = Math.max(0, Math.min(scrollY, widgetHeight - getHeight()));
        widget.setBounds(-scrollX, getHeight() - widgetHeight + scrollY, widgetWidth, widgetHeight);
        widget.validate();
    }

    /** scrollTo(x, y, width, height): scrolls so that this area of the widget (y up) is in view. */
    public void y1(float x, float y, float width, float height) {
        g1();
        if (widget == null) {
            return;
        }
        float widgetHeight = widget.getHeight();
        float top = widgetHeight - (y + height);
        scrollX = Math.max(0, Math.min(x, widget.getWidth() - getWidth()));
        scrollY = Math.max(0, Math.min(top, widgetHeight - getHeight()));
        g1();
    }

    public void scrollBy(float dx, float dy) {
        if (!disableX) {
            scrollX += dx;
        }
        if (!disableY) {
            scrollY += dy;
        }
        g1();
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    @Override
    public void invalidate() {
        needsLayout = true;
    }

    @Override
    protected void sizeChanged() {
        invalidate();
    }

    @Override
    public void validate() {
        if (needsLayout) {
            g1();
        }
        super.validate();
    }

    @Override
    public float getPrefWidth() {
        return widget == null ? 0 : widget.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widget == null ? 0 : widget.getPrefHeight();
    }

    /** Touches outside the pane's bounds miss it and the widget. */
    @Override
    public com.badlogic.gdx.scenes.scene2d.a_2 hit(float x, float y, boolean touchable) {
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
            return null;
        }
        return super.hit(x, y, touchable);
    }
}
