// Stand-in for libGDX's ResolutionFileResolver (renamed package resolvers): picks the resolution folder that best fits the screen, else the file itself
package resolvers;

import com.badlogic.gdx.Gdx;

import files.FileHandle;

public class ResolutionFileResolver implements FileHandleResolver {
    /** A screen size and the folder its files live in. */
    public static class Resolution {
        public final int portraitWidth;
        public final int portraitHeight;
        public final String folder;

        public Resolution(int portraitWidth, int portraitHeight, String folder) {
            this.portraitWidth = portraitWidth;
            this.portraitHeight = portraitHeight;
            this.folder = folder;
        }
    }

    private final FileHandleResolver baseResolver;
    private final Resolution[] descriptors;

    public ResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
        this.baseResolver = baseResolver;
        this.descriptors = descriptors;
    }

    /** The file in the chosen resolution's folder beside the original; the original file when that one is missing. */
    @Override
    public FileHandle resolve(String fileName) {
        Resolution best = choose(descriptors);
        int slash = fileName.lastIndexOf('/');
        FileHandle inFolder = baseResolver.resolve(
                fileName.substring(0, slash + 1) + best.folder + "/" + fileName.substring(slash + 1));
        return inFolder.exists() ? inFolder : baseResolver.resolve(fileName);
    }

    /** The largest resolution that fits the screen (portrait sizes compared either way), else the first. */
    public static Resolution choose(Resolution... descriptors) {
        int width = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        int height = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Resolution best = descriptors[0];
        for (Resolution other : descriptors) {
            if (width >= other.portraitWidth && height >= other.portraitHeight
                    && other.portraitWidth >= best.portraitWidth && other.portraitHeight >= best.portraitHeight) {
                best = other;
            }
        }
        return best;
    }
}
