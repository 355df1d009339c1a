// Stand-in for libGDX's FileHandle (obfuscated name; base of files.FileHandle): a file on java.io, internal ones under the assets folder
package m1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import com.badlogic.gdx.utils.GdxRuntimeException;

import files.FileHandle;

/**
 * Unlike libGDX's FileHandle, it has no file type, so reads never fall back to the classpath and
 * internal files may be written or deleted.
 */
public class a_2 {
    protected final File file;

    public a_2(File file) {
        this.file = file;
    }

    public a_2(String path) {
        this(new File(path));
    }

    public String path() {
        return file.getPath().replace('\\', '/');
    }

    public String name() {
        return file.getName();
    }

    public String nameWithoutExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** nameWithoutExtension() under its obfuscated name. */
    public String m() {
        return nameWithoutExtension();
    }

    public boolean exists() {
        return file.exists();
    }

    /** exists() under its obfuscated name. */
    public boolean d() {
        return exists();
    }

    public boolean delete() {
        return file.delete();
    }

    /** delete() under its obfuscated name. */
    public boolean b() {
        return delete();
    }

    public void mkdirs() {
        file.mkdirs();
    }

    /** mkdirs() under its obfuscated name. */
    public void k() {
        mkdirs();
    }

    public FileHandle parent() {
        // Unlike libGDX, the absolute file is used, so a relative handle's parent is absolute.
        File parent = file.getAbsoluteFile().getParentFile();
        return new FileHandle(parent == null ? new File("") : parent);
    }

    public FileHandle child(String name) {
        return new FileHandle(new File(file, name));
    }

    public FileHandle sibling(String name) {
        return new FileHandle(new File(file.getAbsoluteFile().getParentFile(), name));
    }

    /** The files in this folder, or none when it is no folder. */
    public FileHandle[] list() {
        File[] children = file.listFiles();
        if (children == null) return new FileHandle[0];
        // Sorted here, while libGDX keeps the platform's listing order.
        java.util.Arrays.sort(children);
        FileHandle[] handles = new FileHandle[children.length];
        for (int i = 0; i < children.length; i++) {
            handles[i] = new FileHandle(children[i]);
        }
        return handles;
    }

    /** list() under its obfuscated name. */
    public FileHandle[] h() {
        return list();
    }

    public InputStream read() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file, e);
        }
    }

    /** read() under its obfuscated name. */
    public InputStream r() {
        return read();
    }

    public Reader reader(String charset) {
        try {
            return new InputStreamReader(read(), charset);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file, e);
        }
    }

    public BufferedReader reader(int bufferSize, String charset) {
        return new BufferedReader(reader(charset), bufferSize);
    }

    public OutputStream write(boolean append) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error writing file: " + file, e);
        }
    }

    /** write(boolean append) under its obfuscated name. */
    public OutputStream z(boolean append) {
        return write(append);
    }

    @Override
    public boolean equals(Object o) {
        // libGDX compares file type and path, while this compares only absolute files.
        return o instanceof a_2 && ((a_2) o).file.getAbsoluteFile().equals(file.getAbsoluteFile());
    }

    @Override
    public int hashCode() {
        return file.getAbsoluteFile().hashCode();
    }

    @Override
    public String toString() {
        return path();
    }
}
