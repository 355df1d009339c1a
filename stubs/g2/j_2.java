// Stand-in for libGDX's SpriteDrawable (obfuscated name): a sprite as a drawable, sized by the sprite
package g2;

import com.badlogic.gdx.graphics.g2d.i_2;

public class j_2 extends b_2 {
    private final i_2 sprite;

    public j_2(i_2 sprite) {
        this.sprite = sprite;
        setMinWidth(sprite.getRegionWidth());
        setMinHeight(sprite.getRegionHeight());
    }

    public i_2 getSprite() {
        return sprite;
    }
}
