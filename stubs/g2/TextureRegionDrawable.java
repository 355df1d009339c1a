// Stand-in for libGDX's TextureRegionDrawable under its real simple name (extends the obfuscated g2.k_2)
package g2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionDrawable extends k_2 {
    public TextureRegionDrawable(TextureRegion region) {
        super(region);
    }

    public TextureRegionDrawable(Texture texture) {
        super(texture);
    }
}
