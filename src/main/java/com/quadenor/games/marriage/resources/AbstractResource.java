/*
 * Shared base for store resources: id, the coins and level needed to get the item, unlock and
 * in-use flags, and display and resource names.
 */
package com.quadenor.games.marriage.resources;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.Serializable;

public class AbstractResource implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public int coinsRequired;
    public int levelRequired;
    public boolean unLocked;
    public boolean currentlyUsing;
    public String name;
    public String nameNepali;
    public String resourceName;

    /**
     * Transient, so Java serialization skips it and it is null after deserialization until it is
     * set again.
     */
    public transient TextureRegion storePreviewTexture;

    public AbstractResource() {
    }
}
