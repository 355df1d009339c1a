/*
 * Store resource for a card face pack. Its texture map keyed by Integer and its overlay region are
 * transient, so only the AbstractResource fields are serialized.
 */
package com.quadenor.games.marriage.resources;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.l_2;

import java.util.HashMap;

public class CardsPack extends AbstractResource {

    public static final long serialVersionUID = 1L;

    public transient HashMap<Integer, l_2> cardTextures;
    public transient TextureRegion cardsOverLayAlpha;

    public CardsPack() {
    }
}
