/*
 * Checks TextureCache against a real HTTP download. A local server returns a 40x40 PNG; the
 * fetched texture must have that width, be saved under profilepics in temporary local storage, and
 * come back as the same instance from the cache. A second test checks that an unknown player with
 * no usable URL fails. The cache is static, so every test ends by disposing it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.sun.net.httpserver.HttpServer;

import platform.AppLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextureCacheTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startPictureServer() throws Exception {
        // Internal files come from the assets folder and local files from the test's temporary
        // folder, so the saved picture lands there and is removed after the test.
        AppLog.files = new Files(new File("src/main/assets"), storage.getRoot());
        Pixmap picture = new Pixmap(40, 40, Pixmap.Format.RGBA8888);
        picture.setColor(new Color(0xff0000ff));
        picture.fillRectangle(0, 0, 40, 40);
        final byte[] png = PngEncoder.encodePng(picture);
        // Port 0 lets the system choose a free loopback port, which is read back when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
    }

    @After
    public void stopPictureServer() {
        server.stop(0);
        // Clearing the static cache keeps one test's texture from answering another test's lookup.
        TextureCache.disposeAll();
    }

    @Test
    public void downloadedPictureIsSavedAndThenFoundInTheCache() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
        final CountDownLatch loaded = new CountDownLatch(1);
        final AtomicReference<Texture> fetched = new AtomicReference<Texture>();
        TextureCache.fetchPlayerTexture("player42", url, new TextureCache.TextureCallback() {
            public void onLoaded(Texture texture) {
                fetched.set(texture);
                loaded.countDown();
            }

            public void onFailed() {
            }
        });
        // The callback may arrive later, so the test waits up to ten seconds and fails if it never
        // comes.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(40, fetched.get().getWidth());
        assertTrue(new File(storage.getRoot(), "profilepics/player42.png").exists());

        final AtomicReference<Texture> cached = new AtomicReference<Texture>();
        TextureCache.getPlayerTexture("player42", new TextureCache.TextureCallback() {
            public void onLoaded(Texture texture) {
                cached.set(texture);
            }

            public void onFailed() {
            }
        });
        // There is no wait here: the cached texture must reach the callback before
        // getPlayerTexture returns, and it must be the very object fetched above.
        assertSame(fetched.get(), cached.get());
    }

    @Test
    public void unknownPlayerWithoutUrlFails() {
        final boolean[] failed = {false};
        TextureCache.fetchPlayerTexture("nobody", "na", new TextureCache.TextureCallback() {
            public void onLoaded(Texture texture) {
            }

            public void onFailed() {
                failed[0] = true;
            }
        });
        // Also checked without waiting, so onFailed must run before fetchPlayerTexture returns.
        assertTrue(failed[0]);
    }
}
