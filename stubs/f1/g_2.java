// Stand-in for libGDX's Gdx holder under the name f1.g_2 (extends com.badlogic.gdx.Gdx: the same statics)
package f1;

public class g_2 extends com.badlogic.gdx.Gdx {
}
