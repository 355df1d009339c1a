// Stand-in for libGDX's Gdx holder under the name platform.AppLog (extends com.badlogic.gdx.Gdx: the same statics)
package platform;

public class AppLog extends com.badlogic.gdx.Gdx {
}
