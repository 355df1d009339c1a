// Stand-in for libGDX's Image (obfuscated name; base of ui.Image): shows a drawable, sized from it, draws nothing
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.e_2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Holds a drawable whose minimum size is its preferred size; unlike libGDX's Image, it has no
 * draw, scaling or alignment.
 */
public class d_2 extends Actor {
    private g2.b_2 drawable;

    public d_2(g2.b_2 drawable) {
        setDrawable(drawable);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public d_2(TextureRegion region) {
        this(new g2.k_2(region));
    }

    public d_2(Texture texture) {
        this(new g2.k_2(texture));
    }

    public d_2(e_2 patch) {
        this(new g2.h_2(patch));
    }

    public void setDrawable(g2.b_2 drawable) {
        if (this.drawable == drawable) {
            return;
        }
        this.drawable = drawable;
        invalidateHierarchy();
    }

    /** setDrawable(drawable) under its obfuscated name. */
    public void M0(g2.b_2 drawable) {
        setDrawable(drawable);
    }

    public g2.b_2 getDrawable() {
        return drawable;
    }

    @Override
    public float getPrefWidth() {
        return drawable == null ? 0 : drawable.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return drawable == null ? 0 : drawable.getMinHeight();
    }
}
