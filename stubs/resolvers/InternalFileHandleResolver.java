// Stand-in for libGDX's InternalFileHandleResolver (renamed package resolvers): asset names are internal files
package resolvers;

import com.badlogic.gdx.Gdx;

public class InternalFileHandleResolver implements FileHandleResolver {
    @Override
    public files.FileHandle resolve(String fileName) {
        return Gdx.files.internal(fileName);
    }
}
