/*
 * Drives MarriageGame directly, without the launcher activity. Assets are read from
 * src/main/assets and local storage is redirected to a fresh temporary folder. One test calls c()
 * and then d() up to five times, and expects InitScreen to give way to MainScreen with the lcdata
 * file written and the listed ResourcesManager fields set. The other test plants a corrupt lcdata
 * file and expects the game to stay on InitScreen with nothing assigned.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;

import app.menu.MainScreen;
import platform.AppLog;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitScreenTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointStorageAtTemporaryFolder() {
        // Assigned through the class name, so AppLog.files is static. It is reset before every
        // test so each test sees its own empty storage root.
        AppLog.files = new Files(new File("src/main/assets"), storage.getRoot());
    }

    @Test
    public void startLoadsEveryAssetAndReachesMainScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarriageGame game = new MarriageGame(new RewardedAdManager(activity), new LoginManager(activity), null, null);
        game.c();
        // Right after c() the screen is InitScreen. The cap of five frames keeps the loop bounded
        // if the game never advances.
        assertTrue(game.getScreen() instanceof InitScreen);
        for (int frame = 0; frame < 5 && !(game.getScreen() instanceof MainScreen); frame++) {
            game.d();
        }

        assertTrue(game.getScreen() instanceof MainScreen);
        // playerState is typed here as ResourcesManager, the object whose fields the checks below
        // read.
        ResourcesManager resources = game.playerState;
        assertTrue(new File(storage.getRoot(), "lcdata").exists());
        // The selected pack must hold exactly 54 card textures.
        assertEquals(54, resources.selectedCardsPack.cardTextures.size());
        assertNotNull(resources.selectedCardsPack.cardsOverLayAlpha);
        assertNotNull(resources.selectedTheme.flashBlindStateBg);
        assertNotNull(resources.selectedBackCard.backCardTexture);
        assertNotNull(resources.soloPlayerBtn);
        assertNotNull(resources.levelProgressGrad);
        assertNotNull(resources.backgroundRegion);
        assertNotNull(resources.chatMessageSound);
        assertNotNull(resources.skin);
        assertEquals("Settings", resources.bundle.g("settings_title"));
        assertEquals("Rank 3", resources.bundle.f("call_break_game_scores_rank", 3));
    }

    @Test
    public void unreadableLocalDataStopsOnTheErrorLabel() throws Exception {
        // Three arbitrary bytes under the lcdata name make the stored data unreadable.
        try (FileOutputStream out = new FileOutputStream(new File(storage.getRoot(), "lcdata"))) {
            out.write(new byte[] {1, 2, 3});
        }
        // All four constructor arguments are null on this path.
        MarriageGame game = new MarriageGame(null, null, null, null);
        game.c();
        for (int frame = 0; frame < 5; frame++) {
            game.d();
        }

        // Five d() calls leave the game on InitScreen, with localPlayerData and skin still null.
        assertTrue(game.getScreen() instanceof InitScreen);
        assertNull(game.playerState.localPlayerData);
        assertNull(game.playerState.skin);
    }
}
