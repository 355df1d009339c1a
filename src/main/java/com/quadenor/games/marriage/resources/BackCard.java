/*
 * Store resource for a card back that adds a transient l_2 texture, which is not serialized.
 */
package com.quadenor.games.marriage.resources;

import com.badlogic.gdx.graphics.g2d.l_2;

public class BackCard extends AbstractResource {

    public static final long serialVersionUID = 1L;

    public transient l_2 backCardTexture;

    public BackCard() {
    }
}
