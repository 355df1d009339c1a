// Stand-in for libGDX's Texture (headless: keeps the image size, filters and disposal, uploads nothing)
package com.badlogic.gdx.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Texture {
    public enum TextureFilter {
        Nearest, Linear
    }

    private final int width;
    private final int height;
    private TextureFilter minFilter = TextureFilter.Nearest;
    private TextureFilter magFilter = TextureFilter.Nearest;
    private boolean disposed;

    public Texture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Texture(m1.a_2 file) {
        // Only the image header is read for its size; nothing is decoded or uploaded, where libGDX
        // loads the pixels into a GL texture.
        int[] size = readSize(file);
        this.width = size[0];
        this.height = size[1];
    }

    public Texture(Pixmap pixmap) {
        // The pixmap's size is kept but its pixels are not uploaded anywhere.
        this(pixmap.R(), pixmap.O());
    }

    /** Reads the image's width and height from its header; throws GdxRuntimeException when the file is no image. */
    static int[] readSize(m1.a_2 file) {
        try (InputStream in = file.r(); ImageInputStream image = ImageIO.createImageInputStream(in)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(image);
            if (!readers.hasNext()) {
                throw new com.badlogic.gdx.utils.GdxRuntimeException("Not an image: " + file);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(image);
                return new int[] {reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            throw new com.badlogic.gdx.utils.GdxRuntimeException("Couldn't load file: " + file, e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getWidth() under its obfuscated name. */
    public int X() {
        return width;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    /** setFilter under its obfuscated name. */
    public void u(TextureFilter minFilter, TextureFilter magFilter) {
        setFilter(minFilter, magFilter);
    }

    public TextureFilter getMinFilter() {
        return minFilter;
    }

    public TextureFilter getMagFilter() {
        return magFilter;
    }

    public void dispose() {
        disposed = true;
    }

    /** dispose() under its obfuscated name. */
    public void a() {
        dispose();
    }

    public boolean isDisposed() {
        return disposed;
    }
}
