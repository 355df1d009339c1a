// Stand-in for libGDX's StreamUtils (obfuscated name): closing without throwing
package h2;

import java.io.Closeable;
import java.io.IOException;

public class v_2 {
    /** closeQuietly: closes the stream, ignoring a failure to close. */
    public static void a(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing quietly is the point
        }
    }
}
