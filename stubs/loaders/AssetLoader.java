// Stand-in for libGDX's AssetLoader (renamed package loaders): loads one kind of asset from a resolved file, synchronously
package loaders;

import resolvers.FileHandleResolver;

public abstract class AssetLoader<T> {
    private final FileHandleResolver resolver;

    protected AssetLoader(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    public files.FileHandle resolve(String fileName) {
        return resolver.resolve(fileName);
    }

    public abstract T load(String fileName);
}
