// Stand-in for libGDX's Gdx holder under the name c.b.a.i (extends com.badlogic.gdx.Gdx: the same statics)
package c.b.a;

public class i extends com.badlogic.gdx.Gdx {
}
