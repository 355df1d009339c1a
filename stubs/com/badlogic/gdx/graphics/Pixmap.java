// Stand-in for libGDX's Pixmap: RGBA8888 pixels in memory
package com.badlogic.gdx.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Pixmap {
    public enum Format {
        RGBA8888
    }

    private final int width;
    private final int height;
    private final int[] pixels;
    private int color = 0xffffffff;
    private boolean disposed;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        // The format argument is ignored and pixels are kept as RGBA8888 ints in a Java array;
        // libGDX allocates native memory in the requested format.
        this.pixels = new int[width * height];
    }

    /** Decodes an encoded image (PNG, JPEG, ...) from bytes. */
    public Pixmap(byte[] encoded, int offset, int length) {
        this(decode(new java.io.ByteArrayInputStream(encoded, offset, length)));
    }

    public Pixmap(m1.a_2 file) {
        this(decodeFile(file));
    }

    private Pixmap(BufferedImage image) {
        this(image.getWidth(), image.getHeight(), Format.RGBA8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                pixels[y * width + x] = (argb << 8) | (argb >>> 24);
            }
        }
    }

    private static BufferedImage decodeFile(m1.a_2 file) {
        try (InputStream in = file.read()) {
            return decode(in);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file, e);
        }
    }

    private static BufferedImage decode(InputStream in) {
        try {
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new GdxRuntimeException("Couldn't decode image");
            return image;
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't decode image", e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getWidth() under its obfuscated name. */
    public int R() {
        return width;
    }

    /** getHeight() under its obfuscated name. */
    public int O() {
        return height;
    }

    public void setColor(b_2 color) {
        this.color = ((int) (color.red * 255) << 24) | ((int) (color.green * 255) << 16)
                | ((int) (color.blue * 255) << 8) | (int) (color.alpha * 255);
    }

    public void fillRectangle(int x, int y, int width, int height) {
        for (int row = Math.max(0, y); row < Math.min(this.height, y + height); row++) {
            for (int column = Math.max(0, x); column < Math.min(this.width, x + width); column++) {
                pixels[row * this.width + column] = color;
            }
        }
    }

    /** fillRectangle(x, y, width, height) under its obfuscated name. */
    public void o(int x, int y, int width, int height) {
        fillRectangle(x, y, width, height);
    }

    /** The RGBA8888 pixel at (x, y); 0 outside. */
    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return pixels[y * width + x];
    }

    public void drawPixel(int x, int y, int rgba8888) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        pixels[y * width + x] = rgba8888;
    }

    /** drawPixel(x, y, color) under its obfuscated name. */
    public void f(int x, int y, int rgba8888) {
        drawPixel(x, y, rgba8888);
    }

    public void dispose() {
        // Only sets a flag, and the pixels stay readable afterwards; libGDX frees the native
        // buffer, after which the pixmap must not be used.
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
