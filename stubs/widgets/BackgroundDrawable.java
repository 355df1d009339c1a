// Stand-in for libGDX's NinePatchDrawable under the hand-made name BackgroundDrawable (extends the obfuscated g2.h_2)
package widgets;

import com.badlogic.gdx.graphics.g2d.e_2;

public class BackgroundDrawable extends g2.h_2 {
    public BackgroundDrawable(e_2 patch) {
        super(patch);
    }
}
