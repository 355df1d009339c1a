// Stand-in for libGDX's TextureLoader (renamed package loaders)
package loaders;

import com.badlogic.gdx.graphics.Texture;

import resolvers.FileHandleResolver;

/**
 * Unlike libGDX, takes no texture parameters.
 */
public class TextureLoader extends AssetLoader<Texture> {
    public TextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Texture load(String fileName) {
        return new Texture(resolve(fileName));
    }
}
