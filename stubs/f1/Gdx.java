// Stand-in for libGDX's Gdx holder under the name f1.Gdx (extends com.badlogic.gdx.Gdx: the same statics)
package f1;

public class Gdx extends com.badlogic.gdx.Gdx {
}
