// Stand-in for libGDX's TextureRegionDrawable under the hand-made name Backdrop (extends g2.TextureRegionDrawable)
package g2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Backdrop extends TextureRegionDrawable {
    public Backdrop(TextureRegion region) {
        super(region);
    }

    public Backdrop(Texture texture) {
        super(texture);
    }
}
