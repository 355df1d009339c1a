package com.quadenor.games.marriage.resources;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BackCard extends AbstractResource {

    public static final long serialVersionUID = 1L;

    /**
     * Not serialized; it is null after a saved BackCard is read back.
     */
    public transient TextureRegion backCardTexture;

    public BackCard() {
    }
}
