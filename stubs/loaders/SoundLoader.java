// Stand-in for libGDX's SoundLoader (renamed package loaders): the file must exist; nothing is decoded
package loaders;

import com.badlogic.gdx.utils.GdxRuntimeException;

import audio.Sound;
import files.FileHandle;
import resolvers.FileHandleResolver;

public class SoundLoader extends AssetLoader<Sound> {
    public SoundLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Sound load(String fileName) {
        FileHandle file = resolve(fileName);
        if (!file.exists()) throw new GdxRuntimeException("File not found: " + file);
        return new Sound(file);
    }
}
