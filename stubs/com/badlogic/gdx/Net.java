// Stand-in for libGDX's Net: records the addresses the app asks to open (no browser here)
package com.badlogic.gdx;

import java.util.ArrayList;
import java.util.List;

public class Net {
    private final List<String> opened = new ArrayList<>();

    public boolean openURI(String uri) {
        opened.add(uri);
        return true;
    }

    /** openURI under its renamed form. */
    public boolean openUri(String uri) {
        return openURI(uri);
    }

    /** openURI under its renamed form. */
    public boolean open(String uri) {
        return openURI(uri);
    }

    public List<String> getOpenedUris() {
        return opened;
    }
}
