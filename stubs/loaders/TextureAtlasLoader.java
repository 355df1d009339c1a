// Stand-in for libGDX's TextureAtlasLoader (renamed package loaders)
package loaders;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import resolvers.FileHandleResolver;

/**
 * Unlike libGDX, takes no parameters or dependencies.
 */
public class TextureAtlasLoader extends AssetLoader<TextureAtlas> {
    public TextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextureAtlas load(String fileName) {
        return new TextureAtlas(resolve(fileName));
    }
}
