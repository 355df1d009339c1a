// Stand-in for libGDX's NinePatchDrawable (obfuscated name; base of widgets.BackgroundDrawable): a nine-patch as a drawable
package g2;

import com.badlogic.gdx.graphics.g2d.e_2;

public class h_2 extends b_2 {
    private final e_2 patch;

    public h_2(e_2 patch) {
        this.patch = patch;
        setPadding(patch.getLeftWidth(), patch.getRightWidth(), patch.getTopHeight(), patch.getBottomHeight());
        setMinWidth(patch.getTotalWidth());
        setMinHeight(patch.getTotalHeight());
    }

    public e_2 getPatch() {
        return patch;
    }
}
