// Stand-in for libGDX's Sound (renamed package audio): no audio device; records each play so runs and tests can read them back
package audio;

public class Sound {
    private final m1.a_2 file;
    private int plays;
    private boolean disposed;

    public Sound(m1.a_2 file) {
        this.file = file;
    }

    public m1.a_2 getFile() {
        return file;
    }

    /** Plays the sound; returns its play id. */
    public long play() {
        plays++;
        return plays;
    }

    /** play() under its obfuscated name. */
    public long D() {
        return play();
    }

    public int getPlayCount() {
        return plays;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
