// Stand-in for libGDX's FileHandle (renamed package files; extends the obfuscated m1.a_2, which holds the members)
package files;

import java.io.File;

public class FileHandle extends m1.a_2 {
    public FileHandle(File file) {
        super(file);
    }

    public FileHandle(String path) {
        super(path);
    }
}
