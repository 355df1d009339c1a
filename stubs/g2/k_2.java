// Stand-in for libGDX's TextureRegionDrawable (obfuscated name; base of g2.TextureRegionDrawable and g2.Backdrop): a region as a drawable, sized by the region
package g2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class k_2 extends b_2 {
    private final TextureRegion region;

    public k_2(TextureRegion region) {
        this.region = region;
        setMinWidth(region.getRegionWidth());
        setMinHeight(region.getRegionHeight());
    }

    public k_2(Texture texture) {
        this(new TextureRegion(texture));
    }

    public TextureRegion getRegion() {
        return region;
    }
}
