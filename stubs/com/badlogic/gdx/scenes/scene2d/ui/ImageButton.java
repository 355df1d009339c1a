// Stand-in for libGDX's ImageButton (real name; base of the obfuscated ui.e_2): a button holding an image of its style's imageUp (set under p or imageUp)
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ImageButton extends Button {
    /** Stand-in for libGDX's ImageButtonStyle: imageUp is kept under both its names (p, imageUp); the one set last is shown. */
    public static class ImageButtonStyle extends ButtonStyle {
        public g2.b_2 p;
        public g2.b_2 imageUp;
        public g2.b_2 imageDown;

        public ImageButtonStyle() {
        }
    }

    private final Image image;
    private final Cell imageCell;
    private g2.b_2 shownP;

    public ImageButton(g2.b_2 imageUp) {
        this(imageUp, null);
    }

    public ImageButton(g2.b_2 imageUp, g2.b_2 imageDown) {
        super(new ImageButtonStyle());
        ImageButtonStyle style = getStyle();
        style.p = imageUp;
        style.imageUp = imageUp;
        style.imageDown = imageDown;
        image = new Image(imageUp);
        imageCell = i1(image);
        updateImage();
        setSize(getPrefWidth(), getPrefHeight());
    }

    public ImageButtonStyle getStyle() {
        return (ImageButtonStyle) getButtonStyle();
    }

    /** getStyle() under its obfuscated name. */
    public ImageButtonStyle T1() {
        return getStyle();
    }

    public Image getImage() {
        updateImage();
        return image;
    }

    /** getImageCell(). */
    public Cell R1() {
        return imageCell;
    }

    /** Shows the style's imageUp, whichever of its two names was set last. */
    private void updateImage() {
        ImageButtonStyle style = getStyle();
        g2.b_2 up = style.p != shownP ? style.p : style.imageUp;
        style.p = up;
        style.imageUp = up;
        shownP = up;
        image.setDrawable(up);
    }

    @Override
    public void v(float delta) {
        updateImage();
        super.v(delta);
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        updateImage();
        super.drawContent(batch, parentAlpha);
    }
}
