// Stand-in for libGDX's AssetManager (renamed package assets): queued assets load synchronously on update()/finishLoading()
package assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import audio.Sound;
import loaders.AssetLoader;
import loaders.SoundLoader;
import loaders.TextureAtlasLoader;
import loaders.TextureLoader;
import resolvers.InternalFileHandleResolver;

public class AssetManager {
    private final Map<Class<?>, AssetLoader<?>> loaders = new HashMap<>();
    private final Map<String, Object> loaded = new HashMap<>();
    private final List<AssetDescriptor<?>> queue = new ArrayList<>();
    private AssetErrorListener errorListener;

    public AssetManager() {
        InternalFileHandleResolver internal = new InternalFileHandleResolver();
        loaders.put(Texture.class, new TextureLoader(internal));
        loaders.put(TextureAtlas.class, new TextureAtlasLoader(internal));
        loaders.put(Sound.class, new SoundLoader(internal));
    }

    public <T> void setLoader(Class<T> type, AssetLoader<T> loader) {
        loaders.put(type, loader);
    }

    public void setErrorListener(AssetErrorListener listener) {
        errorListener = listener;
    }

    /** Queues the asset; a loaded or queued one is not queued again. */
    public <T> void load(String fileName, Class<T> type) {
        if (loaded.containsKey(fileName)) return;
        for (AssetDescriptor<?> queued : queue) {
            if (queued.fileName.equals(fileName)) return;
        }
        queue.add(new AssetDescriptor<>(fileName, type));
    }

    /** Loads the whole queue; true when nothing is left to load. */
    public boolean update() {
        // Unlike libGDX, which loads in steps and returns false until done, the whole queue loads
        // here in one call, so the result is always true.
        while (!queue.isEmpty()) {
            AssetDescriptor<?> next = queue.remove(0);
            AssetLoader<?> loader = loaders.get(next.type);
            try {
                if (loader == null) throw new GdxRuntimeException("No loader for type: " + next.type.getSimpleName());
                loaded.put(next.fileName, loader.load(next.fileName));
            } catch (RuntimeException e) {
                if (errorListener == null) throw new GdxRuntimeException("Couldn't load asset: " + next.fileName, e);
                errorListener.error(next, e);
            }
        }
        return true;
    }

    public void finishLoading() {
        update();
    }

    public boolean isLoaded(String fileName) {
        return loaded.containsKey(fileName);
    }

    public <T> T get(String fileName, Class<T> type) {
        Object asset = loaded.get(fileName);
        if (asset == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        return type.cast(asset);
    }

    /**
     * There are no reference counts here: one unload disposes the asset, and an unknown name is
     * ignored, where libGDX throws.
     */
    public void unload(String fileName) {
        Object asset = loaded.remove(fileName);
        disposeAsset(asset);
    }

    private static void disposeAsset(Object asset) {
        if (asset instanceof Texture) ((Texture) asset).dispose();
        else if (asset instanceof TextureAtlas) ((TextureAtlas) asset).dispose();
        else if (asset instanceof Sound) ((Sound) asset).dispose();
    }

    public void clear() {
        queue.clear();
        for (Object asset : loaded.values()) {
            disposeAsset(asset);
        }
        loaded.clear();
    }

    public void dispose() {
        clear();
    }
}
