// Stand-in for a second libGDX Viewport kind under its obfuscated name (extends k2.a_2)
package k2;

public class c_2 extends a_2 {
    public c_2(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
    }
}
