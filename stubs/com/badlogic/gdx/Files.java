// Stand-in for libGDX's Files: internal files from the assets folder, local/external ones in the app's storage folder, on java.io
package com.badlogic.gdx;

import java.io.File;

import files.FileHandle;

public class Files {
    private final File internalRoot;
    private final File storageRoot;

    /** internalRoot: the assets folder; storageRoot: the folder local and external files live in. */
    public Files(File internalRoot, File storageRoot) {
        this.internalRoot = internalRoot;
        this.storageRoot = storageRoot;
        storageRoot.mkdirs();
    }

    public FileHandle internal(String path) {
        return new FileHandle(new File(internalRoot, path));
    }

    public FileHandle external(String path) {
        return new FileHandle(new File(storageRoot, path));
    }

    public FileHandle local(String path) {
        return new FileHandle(new File(storageRoot, path));
    }

    /** local(path) under its renamed form. */
    public FileHandle file(String path) {
        return local(path);
    }

    public String getLocalStoragePath() {
        return storageRoot.getAbsolutePath() + File.separator;
    }

    /** getLocalStoragePath() under its renamed form. */
    public String storagePath() {
        return getLocalStoragePath();
    }
}
