// Stand-in for libGDX's AssetErrorListener (renamed package assets)
package assets;

public interface AssetErrorListener {
    void error(AssetDescriptor asset, Throwable throwable);
}
