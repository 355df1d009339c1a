/*
 * Drives the app's menus under Robolectric by launching AndroidLauncher and waiting until the game
 * shows MainScreen, then firing touch events at actors found on that screen's stage. Pages come
 * from the stage root's visible children (page), buttons from comparing their text with the
 * bundle's text for a key (button), and deeper actors from a recursive walk (collect). Time only
 * moves when frames advances the main looper, so every tap that opens a page is followed by frames
 * before the next lookup. freshMainScreen marks setup and tutorial as done so a test can start
 * past the first-run pages, and checks compare the in-memory player data with what LocalStorage
 * reloads.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.LocalStorage;
import app.cyranix.table.CyraNixTable;
import app.cyranix.table.FlashGameScreen;
import app.cyranix.table.FlashGameScreen2;
import app.cyranix.table.GameScreen;
import app.cyranix.table.GameTableScreen;
import app.cyranix.table.GulamChorScreen;
import app.cyranix.table.InBetweenScreen;
import app.cyranix.table.JutPattiScreen;
import app.game.AndroidLauncher;
import app.game.MarriageGame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import com.quadenor.games.marriage.resources.Theme;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The menus as a player reaches them: the launcher starts the game, the first run goes through the
 * setup pages, and every tap goes to the touched actor's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The activity built for the current test; signInWithGoogle reads its shadow and calls its
     * onActivityResult.
     */
    private AndroidLauncher launcher;
    /**
     * The launcher's application listener, which every helper below reaches through.
     */
    private MarriageGame game;

    /**
     * Polls at most 20 times with 100 ms of looper time each, so the first screen gets 2 s of
     * simulated time to become MainScreen, and then gives it 1000 ms more so its first page
     * settles.
     */
    @Before
    public void startTheApp() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (MarriageGame) launcher.getApplicationListener();
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        assertTrue(game.getScreen() instanceof MainScreen);
        frames(1000);
    }

    @Test
    public void firstRunGoesThroughLanguageAccountAndAdConsent() {
        // page returns null when no visible LanguageScreen stands on the stage, so this checks
        // that a first run opens on the language page.
        LanguageScreen language = page(LanguageScreen.class);
        assertNotNull(language);
        // The first e_2 found under the language page; tapping it sets language to 1, and a second
        // tap brings it back to 0.
        a_2 toggle = find(language, com.badlogic.gdx.scenes.scene2d.ui.e_2.class);
        tap(toggle);
        assertEquals(1, data().language);
        tap(toggle);
        assertEquals(0, data().language);

        tap(button(language, "setup_continue"));
        frames(1000);
        AccountPage account = page(AccountPage.class);
        assertNotNull(account);
        tap(button(account, "setup_continue"));
        frames(1000);
        AdsConsentScreen consent = page(AdsConsentScreen.class);
        assertNotNull(consent);
        tap(button(consent, "setup_personal_ads"));
        // The current screen is kept before finishing so that the later assertNotSame can prove
        // that finishing put a new MainScreen in its place; page casts the screen to MainScreen,
        // so the replacement must also be one.
        MainScreen setupScreen = main();
        tap(button(consent, "setup_finish_setup"));
        frames(1000);

        assertNotSame(setupScreen, game.getScreen());
        assertNull(page(LanguageScreen.class));
        // Reloading from LocalStorage checks that finishing setup saved the flags, not just set
        // them in memory.
        LocalPlayerData saved = LocalStorage.loadLocalPlayerData();
        assertTrue(saved.setupComplete);
        assertTrue(saved.advertisementConsent);
    }

    @Test
    public void onIosThePersonalAdsChoiceIsRecordedWhenItsAdEnds() {
        // The same path as the first-run test, without touching the language toggle.
        tap(button(page(LanguageScreen.class), "setup_continue"));
        frames(1000);
        tap(button(page(AccountPage.class), "setup_continue"));
        frames(1000);
        AdsConsentScreen consent = page(AdsConsentScreen.class);
        // An iOS build starts its ad service with the app; the ad ends here as soon as it is shown.
        game.services.initialize(false);
        // Kept so the proxy can forward every other call and the finally block can put the real
        // application back.
        final Application android = Gdx.app;
        // The proxy answers getType with iOS and passes every other method and its arguments to
        // the Android application, so only the platform check inside this tap sees iOS.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.iOS : method.invoke(android, args));
        // The finally block restores Gdx.app even if the tap throws, so the following frames and
        // tests run against Android.
        try {
            tap(button(consent, "setup_personal_ads"));
        } finally {
            Gdx.app = android;
        }
        // The frames let the ad's end run before finishing, so the saved flag shows the choice
        // recorded there.
        frames(1000);
        tap(button(consent, "setup_finish_setup"));
        frames(1000);

        assertTrue(LocalStorage.loadLocalPlayerData().advertisementConsent);
    }

    @Test
    public void gulamChorRulesShowItsOwnLevelPoints() {
        freshMainScreen();
        // The bar's first entry opens SoloGamesScreen, whose third entry is Gulam Chor (the routes
        // table below reaches GulamChorScreen the same way); the same bar entry, tapped again,
        // brings up the RulesDialog whose labels are searched.
        tap(page(GameMenuScreen.class).getChild(0));
        frames(1000);
        tap(page(SoloGamesScreen.class).getChild(2));
        frames(1000);
        tap(page(GameMenuScreen.class).getChild(0));
        frames(1000);

        assertTrue(labelTexts(page(RulesDialog.class)).contains(game.playerState.bundle.g("gulam_chor_rules_level_points_desc")));
    }

    @Test
    public void everyGameStartsFromTheMainScreen() {
        // banner on the root page (-1: solo games on the main bar), its entry, the page's button, the table.
        Object[][] routes = {
            {0, 0, "marriage_solo_no_of_players_two", GameScreen.class},
            {1, 0, "marriage_solo_no_of_players_two", GameTableScreen.class},
            {2, 0, "marriage_local_start_game", CyraNixTable.class},
            {3, 0, "marriage_local_start_game", FlashGameScreen.class},
            {-1, 0, "marriage_solo_no_of_players_two", FlashGameScreen2.class},
            {-1, 1, "marriage_solo_no_of_players_two", JutPattiScreen.class},
            {-1, 2, "marriage_solo_no_of_players_two", GulamChorScreen.class},
            {-1, 3, "marriage_local_start_game", InBetweenScreen.class},
        };
        // Each route starts from a new MainScreen so pages left open by the previous route cannot
        // be found by page.
        for (Object[] route : routes) {
            freshMainScreen();
            int banner = (Integer) route[0];
            // A banner of 0 or more goes through GameModePanel and GameRulesScreen; -1 goes
            // through the bar's first entry and SoloGamesScreen instead.
            if (banner >= 0) {
                tap(page(GameModePanel.class).getChild(banner));
            } else {
                tap(page(GameMenuScreen.class).getChild(0));
            }
            frames(1000);
            b_2 games = banner >= 0 ? page(GameRulesScreen.class) : page(SoloGamesScreen.class);
            tap(games.getChild((Integer) route[1]));
            frames(1000);
            tap(button(page(PlayerCountScreen.class), (String) route[2]));
            frames(100);
            // For example {2, 0, "marriage_local_start_game", CyraNixTable.class} taps banner 2,
            // that page's first entry and the local start button, then expects a CyraNixTable; the
            // message names the class that was not reached.
            assertTrue(route[3] + " not reached", ((Class<?>) route[3]).isInstance(game.getScreen()));
        }
    }

    @Test
    public void aSettingsChangeIsSavedWhenThePageCloses() {
        freshMainScreen();
        // The current value is read first so the check holds whichever sound setting earlier tests
        // left.
        boolean sound = data().playSound;
        tap(page(GameMenuScreen.class).getChild(2));
        frames(1000);
        SettingsPage settings = page(SettingsPage.class);
        // Rows: name, bot names, sound, aspect ratio.
        tap(findAll(settings, com.badlogic.gdx.scenes.scene2d.ui.e_2.class, 2));
        // The in-memory value changes on the tap itself; saving waits until the page closes.
        assertEquals(!sound, data().playSound);

        // Leaving through the bar closes the settings page, and only after that does LocalStorage
        // hold the new value.
        tap(page(GameMenuScreen.class).getChild(0));
        frames(1000);
        assertNull(page(SettingsPage.class));
        assertEquals(!sound, LocalStorage.loadLocalPlayerData().playSound);
    }

    @Test
    public void theStoreSellsForCoinsAndRefusesTooFew() {
        freshMainScreen();
        data().selfLevel = 100;
        // With no coins the first unlock attempt has nothing to pay with.
        data().selfCoins = 0;
        tap(page(GameMenuScreen.class).getChild(3));
        frames(1000);
        StoreScreen store = page(StoreScreen.class);
        Theme theme = null;
        int unlockedBefore = 0;
        // Finds the first locked theme and counts the unlocked themes before it; since themes come
        // first among the select toggles, that count is the new theme's toggle index once it is
        // unlocked. For example with themes 0 and 1 unlocked and theme 2 locked, unlockedBefore is
        // 2 and the third toggle selects theme 2.
        for (Theme t : data().allThemes) {
            if (!t.unLocked) {
                theme = t;
                break;
            }
            unlockedBefore++;
        }
        assertNotNull(theme);

        // store_unlock with zero coins must leave the theme locked and the coins untouched.
        tap(button(store, "store_unlock"));
        assertFalse(theme.unLocked);
        assertEquals(0, data().selfCoins);

        // Giving exactly the price plus 7 makes the remainder after paying 7, checked in memory
        // and on the main screen's coin label.
        data().selfCoins = theme.coinsRequired + 7;
        tap(button(store, "store_unlock"));
        assertTrue(theme.unLocked);
        assertEquals(7, data().selfCoins);
        assertEquals("7", main().coinsLabel.getText().toString());

        // The unlocked items' select toggles are the table's image rows with a listener, themes first.
        tap(selectToggle(store, unlockedBefore));
        assertTrue(theme.currentlyUsing);
        // Selecting must clear currentlyUsing on every other theme, so exactly one theme is in
        // use.
        for (Theme t : data().allThemes) {
            assertEquals(t == theme, t.currentlyUsing);
        }
        // Closing the store is what saves the coins to LocalStorage.
        tap(page(GameMenuScreen.class).getChild(0));
        frames(1000);
        LocalPlayerData saved = LocalStorage.loadLocalPlayerData();
        assertEquals(7, saved.selfCoins);
    }

    @Test
    public void aGoogleSignInOffersTheAccountNameAsPlayerName() throws Exception {
        openAccountPage();
        signInWithGoogle();

        NameDialog nameDialog = page(NameDialog.class);
        assertNotNull(nameDialog);
        // The expected name is built from the signed-in account's first name through the same
        // conversion the dialog uses.
        String name = NameDialog.toPlayerName(game.helper.getFirstName());
        // Continuing closes the dialog and saves the offered name as the player name.
        tap(button(nameDialog, "setup_continue"));
        frames(1000);
        assertNull(page(NameDialog.class));
        assertEquals(name, LocalStorage.loadLocalPlayerData().selfPlayerName);
    }

    @Test
    public void aFacebookSignInSavesStorePurchasesToTheCloudUntilSignOut() {
        game.helper.signOut(); // the sign-in stand-in outlives the other tests' apps
        openAccountPage();
        tap(button(page(AccountPage.class), "account_sign_in_facebook"));
        frames(1000);
        assertEquals(2, game.helper.getLoginType());
        tap(button(page(NameDialog.class), "setup_continue"));
        frames(1000);

        data().selfLevel = 100;
        data().selfCoins = 100000;
        tap(page(GameMenuScreen.class).getChild(3));
        frames(1000);
        tap(button(page(StoreScreen.class), "store_unlock"));
        // A one-element array lets the anonymous callback hand back the record; reading it right
        // after loadPlayerData returns requires the callback to have already run by then.
        final com.quadenor.games.marriage.models.FireBasePlayerData[] loaded = {null};
        game.helper.loadPlayerData(new services.LoginCallback() {
            public void onLoginSuccess() {}
            public void onLoginFailed(int errorCode) {}
            public void onPlayerDataLoaded(com.quadenor.games.marriage.models.FireBasePlayerData playerData, boolean error) {
                loaded[0] = playerData;
            }
            public void onLeaderboardLoaded(java.util.ArrayList<com.quadenor.games.marriage.models.FireBaseLeaderboard> leaderboard) {}
        });
        assertEquals("1_2_3", loaded[0].ut);

        // Signing out from a newly opened account page must leave the helper signed out and show
        // the Facebook sign-in button again.
        openAccountPage();
        tap(button(page(AccountPage.class), "account_sign_out"));
        assertFalse(game.helper.isSignedIn());
        assertNotNull(button(page(AccountPage.class), "account_sign_in_facebook"));
    }

    @Test
    public void aGoogleSignInUploadsThenRestoresTheCloudDataAndShowsThePhoto() throws Exception {
        // An 8 by 8 ARGB image encoded as PNG in memory, served by a local HTTP server bound to
        // port 0 so the system picks a free port.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // The photo URL and account name used at sign-in are passed through these properties; the
        // finally block clears them so later tests do not inherit them.
        System.setProperty("signin.photo", "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png");
        System.setProperty("signin.name", "Cloud Player");
        try {
            game.helper.signOut();
            // Local values set before the first sign-in: 4321 coins and the second theme unlocked.
            data().selfCoins = 4321;
            data().allThemes.get(1).unLocked = true;
            openAccountPage();
            signInWithGoogle(); // no cloud record yet: the local values go up

            // The local values are then changed to 5 coins and a locked theme, so after the second
            // sign-in the 4321 coins and the unlocked theme can only have come back from the cloud
            // record.
            data().selfCoins = 5;
            data().allThemes.get(1).unLocked = false;
            game.helper.signOut();
            openAccountPage();
            signInWithGoogle();
            assertEquals("4321", main().coinsLabel.getText().toString());
            assertTrue(data().allThemes.get(1).unLocked);
            assertEquals(4321, LocalStorage.loadLocalPlayerData().selfCoins);

            // The photo arrives asynchronously, so this waits up to 100 rounds of 50 ms real sleep
            // plus 100 ms of frames before requiring it.
            for (int i = 0; i < 100 && !showsPhoto(); i++) {
                Thread.sleep(50);
                frames(100);
            }
            assertTrue(showsPhoto());
        } finally {
            // Stopped with no delay and the properties cleared even when an assertion fails.
            server.stop(0);
            System.clearProperty("signin.photo");
            System.clearProperty("signin.name");
        }
    }

    /** The default icon is a region drawable; the downloaded photo comes as a sprite drawable. */
    private boolean showsPhoto() {
        // Both checks are needed: the texture must have loaded and the main screen's avatar must
        // have been switched to it.
        return game.playerState.playerPhotoTexture != null && main().avatarImage.getDrawable() instanceof g2.j_2;
    }

    @Test
    public void theAccountPageListsTheLeaderboard() throws Exception {
        // Two leaderboard entries are written to the database before signing in, so the account
        // page has a known list to show.
        com.google.firebase.database.DatabaseReference board = com.google.firebase.database.FirebaseDatabase.b().e().m("leaderboard");
        String[] names = {"Asha", "Bikash"};
        int[] levels = {40, 25};
        for (int i = 0; i < 2; i++) {
            com.quadenor.games.marriage.models.FireBaseLeaderboard entry = new com.quadenor.games.marriage.models.FireBaseLeaderboard();
            entry.name = names[i];
            entry.lv = levels[i];
            board.m("player" + i).p(entry);
        }
        game.helper.signOut();
        System.setProperty("signin.name", "Board Player");
        openAccountPage();
        signInWithGoogle();
        // Cleared right after this sign-in so the name does not carry into other tests.
        System.clearProperty("signin.name");
        tap(button(page(NameDialog.class), "setup_continue"));
        frames(1000);
        // The bar's second entry reopens the account page after the name dialog closed it.
        tap(page(GameMenuScreen.class).getChild(1));
        frames(1000);

        // Because labelTexts keeps drawing order, the four labels from Asha onward must be name
        // and level pairs in entry order: Asha 40, Bikash 25.
        java.util.List<String> texts = labelTexts(page(AccountPage.class));
        int asha = texts.indexOf("Asha");
        assertTrue(asha >= 0);
        assertEquals(java.util.Arrays.asList("Asha", "40", "Bikash", "25"), texts.subList(asha, asha + 4));
        // The loaded leaderboard is also saved locally, with Asha first.
        assertEquals("Asha", LocalStorage.loadLeaderBoard().allLeaderboards.get(0).name);
    }

    @Test
    public void aRewardedAdResetsNegativeCoins() {
        freshMainScreen();
        game.services.setAdvertisementConsent(false); // as the setup's consent page leaves it
        // Negative coins, so the reset panel's rewarded ad has something to reset to 0.
        data().selfCoins = -300;
        tap(page(GameModePanel.class).getChild(0));
        frames(1000);
        tap(page(GameRulesScreen.class).getChild(1));
        frames(1000);
        // After the reset button, coins must be 0 in memory and on the label, and an alert with
        // the success text must stand on the stage root.
        tap(button(page(CoinResetPanel.class), "coins_reset_btn"));
        frames(100);
        assertEquals(0, data().selfCoins);
        assertEquals("0", main().coinsLabel.getText().toString());
        assertTrue(alerted("coins_reset_success"));
    }

    @Test
    public void theProVersionIsRefusedUnpaidAndRestoreFindsNothing() {
        freshMainScreen();
        tap(main().proButton);
        frames(1000);
        ProDialog pro = page(ProDialog.class);
        // The first f_2 inside the pro dialog; tapping it must leave isPro false and raise the
        // pro_version_error alert.
        tap(findAll(pro, f_2.class, 0));
        assertFalse(data().isPro);
        assertTrue(alerted("pro_version_error"));
        // Restore must find no purchase and still leave isPro false.
        tap(button(pro, "pro_version_restore_btn"));
        assertTrue(alerted("pro_version_no_purchase_found"));
        assertFalse(data().isPro);
    }

    /**
     * Looks only at the stage root's direct children for a g_2 whose text equals the bundle's text
     * for the key; a label nested deeper is not seen.
     */
    private boolean alerted(String key) {
        for (a_2 actor : main().stage.getRoot().getChildren()) {
            if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.g_2
                    && ((com.badlogic.gdx.scenes.scene2d.ui.g_2) actor).getText().toString().equals(game.playerState.bundle.g(key))) {
                return true;
            }
        }
        return false;
    }

    /** Taps Google's sign-in on the account page; the account sheet returns its result to the launcher. */
    private void signInWithGoogle() throws Exception {
        // The tap makes the launcher start an intent sender; its shadow records the request code,
        // which the result must carry back.
        tap(button(page(AccountPage.class), "account_sign_in_google"));
        int requestCode = shadowOf(launcher).getLastIntentSenderRequest().requestCode;
        // onActivityResult is protected on Activity, so it is called by reflection; invoke still
        // dispatches to the launcher's override. RESULT_OK with an empty Intent acts as the
        // completed account sheet.
        java.lang.reflect.Method result = android.app.Activity.class.getDeclaredMethod("onActivityResult",
                int.class, int.class, android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(launcher, requestCode, android.app.Activity.RESULT_OK, new android.content.Intent());
        // Frames let the sign-in result reach the menus before the caller looks for the next page.
        frames(1000);
    }

    /** The account page, opened from a fresh main screen's bar. */
    private void openAccountPage() {
        // The bar's second entry opens the account page.
        freshMainScreen();
        tap(page(GameMenuScreen.class).getChild(1));
        frames(1000);
    }

    private void freshMainScreen() {
        // Both flags are set in memory before the MainScreen is built, so the new screen starts
        // past setup and the tutorial; whatever screen was showing is replaced.
        data().setupComplete = true;
        data().marriageTutorialCompleted = true;
        game.setScreen(new MainScreen(game));
        frames(1000);
    }

    private void frames(long millis) {
        // idleFor moves the main looper's clock forward and runs the tasks due by then; no real
        // time passes, which is why threads and downloads also need Thread.sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LocalPlayerData data() {
        // The live in-memory data; LocalStorage.loadLocalPlayerData gives the saved copy that
        // tests compare against it.
        return game.playerState.localPlayerData;
    }

    private MainScreen main() {
        // Throws ClassCastException if the game is showing any other screen, such as a table.
        return (MainScreen) game.getScreen();
    }

    /** The page or bar of that class standing on the main screen's stage. */
    private <T> T page(Class<T> type) {
        // Only the root's direct children are searched, the first visible match wins, and null
        // means no such page is showing.
        for (a_2 actor : main().stage.getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) {
                return type.cast(actor);
            }
        }
        return null;
    }

    private static a_2 find(a_2 root, Class<?> type) {
        return findAll(root, type, 0);
    }

    /**
     * Collects every match in walk order and returns the one at index; an index past the matches
     * throws IndexOutOfBoundsException.
     */
    static a_2 findAll(a_2 root, Class<?> type, int index) {
        java.util.List<a_2> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found.get(index);
    }

    /** The texts of the labels under root, in drawing order. */
    private static java.util.List<String> labelTexts(a_2 root) {
        // Every g_2 under root, read in the same order collect visits them.
        java.util.List<a_2> labels = new java.util.ArrayList<>();
        collect(root, com.badlogic.gdx.scenes.scene2d.ui.g_2.class, labels);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (a_2 label : labels) {
            texts.add(((com.badlogic.gdx.scenes.scene2d.ui.g_2) label).getText().toString());
        }
        return texts;
    }

    /**
     * Visits the actor before its children and the children in list order, so parents come before
     * descendants and earlier children before later ones; only b_2 actors are descended into.
     */
    static void collect(a_2 actor, Class<?> type, java.util.List<a_2> found) {
        if (type.isInstance(actor)) {
            found.add(actor);
        }
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /**
     * Matches the whole text against the bundle's text for the key and returns the first such f_2
     * in walk order; with no match it fails the test instead of returning null.
     */
    private f_2 button(a_2 root, String key) {
        String text = game.playerState.bundle.g(key);
        java.util.List<a_2> found = new java.util.ArrayList<>();
        collect(root, f_2.class, found);
        for (a_2 actor : found) {
            if (((f_2) actor).getText().toString().equals(text)) {
                return (f_2) actor;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Only d_2 actors with at least one listener count, so images without a tap handler are not
     * counted in the index.
     */
    private static a_2 selectToggle(StoreScreen store, int index) {
        java.util.List<a_2> found = new java.util.ArrayList<>();
        collect(store, com.badlogic.gdx.scenes.scene2d.ui.d_2.class, found);
        java.util.List<a_2> toggles = new java.util.ArrayList<>();
        for (a_2 actor : found) {
            if (!actor.getListeners().isEmpty()) {
                toggles.add(actor);
            }
        }
        return toggles.get(index);
    }

    /** A touch down and up on the actor, as the stage hands them to the touched actor. */
    static void tap(a_2 actor) {
        // fire hands the event straight to this actor and its ancestors without hit-testing, so
        // the position is just the actor's own x and y plus one; touchDown goes first because a
        // click needs the down before the up.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStagePosition(actor.getX() + 1, actor.getY() + 1);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }
}
