// Stand-in for libGDX's TextureAtlas: reads a libGDX text .atlas file (pages and regions, with nine-patch splits); no GL upload
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TextureAtlas {
    /** A named region of an atlas page, with its nine-patch splits when it has them. */
    public static class AtlasRegion extends l_2 {
        public String name;
        public int index = -1;
        public int[] splits;
        public int originalWidth, originalHeight;
        public float offsetX, offsetY;
        public boolean rotate;

        public AtlasRegion(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }
    }

    private final List<Texture> textures = new ArrayList<>();
    private final List<AtlasRegion> regions = new ArrayList<>();

    public TextureAtlas(m1.a_2 packFile) {
        this(packFile, packFile.parent());
    }

    /** Reads the atlas; page images are looked up in imagesDir. */
    public TextureAtlas(m1.a_2 packFile, m1.a_2 imagesDir) {
        try (BufferedReader reader = packFile.reader(1024, "UTF-8")) {
            read(reader, imagesDir);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading texture atlas file: " + packFile, e);
        }
    }

    private void read(BufferedReader reader, m1.a_2 imagesDir) throws IOException {
        Texture page = null;
        AtlasRegion region = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty()) {
                page = null;
                region = null;
                continue;
            }
            boolean indented = Character.isWhitespace(line.charAt(0));
            String trimmed = line.trim();
            int colon = trimmed.indexOf(':');
            if (page == null) {
                // The page Texture only reads the image size, so no page image is decoded or
                // uploaded.
                page = new Texture(imagesDir.child(trimmed));
                textures.add(page);
                continue;
            }
            if (colon >= 0 && (indented || region == null)) {
                String key = trimmed.substring(0, colon).trim();
                String[] values = trimmed.substring(colon + 1).split(",");
                // Page fields such as filter and repeat are read and dropped, so page textures
                // keep this stub's default Nearest filters; libGDX applies them to the page
                // Texture.
                if (region != null) readRegionField(region, key, values);
                continue;
            }
            region = new AtlasRegion(page, 0, 0, 0, 0);
            region.name = trimmed;
            regions.add(region);
        }
    }

    private static void readRegionField(AtlasRegion region, String key, String[] values) {
        switch (key) {
            case "rotate":
                region.rotate = values[0].trim().equals("true") || values[0].trim().equals("90");
                break;
            case "xy":
                region.setRegion(region.getTexture(), parse(values[0]), parse(values[1]), region.getRegionWidth(),
                        region.getRegionHeight());
                break;
            case "size":
                region.setRegion(region.getTexture(), region.getRegionX(), region.getRegionY(), parse(values[0]),
                        parse(values[1]));
                break;
            case "split":
                region.splits = new int[] {parse(values[0]), parse(values[1]), parse(values[2]), parse(values[3])};
                break;
            case "orig":
                region.originalWidth = parse(values[0]);
                region.originalHeight = parse(values[1]);
                break;
            case "offset":
                region.offsetX = parse(values[0]);
                region.offsetY = parse(values[1]);
                break;
            case "index":
                region.index = parse(values[0]);
                break;
            // Keys such as pad are ignored; libGDX keeps the pads and sets them as padding on the
            // nine-patch that createPatch builds.
            default:
                break;
        }
    }

    private static int parse(String value) {
        return Integer.parseInt(value.trim());
    }

    /** The first region of that name, or null. */
    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) return region;
        }
        return null;
    }

    public List<AtlasRegion> getRegions() {
        return regions;
    }

    /** A nine-patch from the named region's splits (left, right, top, bottom). */
    public NinePatch createPatch(String name) {
        AtlasRegion region = findRegion(name);
        if (region == null) return null;
        if (region.splits == null) throw new IllegalArgumentException("Region does not have ninepatch splits: " + name);
        return new NinePatch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);
    }

    public void dispose() {
        for (Texture texture : textures) {
            texture.dispose();
        }
    }
}
