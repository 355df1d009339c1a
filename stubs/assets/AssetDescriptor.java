// Stand-in for libGDX's AssetDescriptor (renamed package assets): an asset's name and type
package assets;

public class AssetDescriptor<T> {
    public final String fileName;
    public final Class<T> type;

    public AssetDescriptor(String fileName, Class<T> type) {
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    public String toString() {
        return fileName + ", " + type.getName();
    }
}
