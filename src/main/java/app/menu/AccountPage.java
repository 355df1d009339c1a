/*
 * Shows an account page whose content depends on whether game.helper reports a signed-in user, and
 * rebuilds it as that changes. The sign-in buttons pass this page as the LoginCallback. A
 * successful login then asks for the cloud player data, and onPlayerDataLoaded either merges that
 * data into the local data or uploads the local data. Every callback that touches the UI posts its
 * work through AppLog.logger.postRunnable. The leaderboard is drawn from the saved cache first,
 * then redrawn and re-cached when a fresh load arrives through onLeaderboardLoaded.
 */
package app.menu;

import app.core.DevanagariTransliterator;
import app.core.LocalStorage;
import app.core.TextureCache;
import app.game.MarriageGame;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.FireBasePlayerData;
import com.quadenor.games.marriage.models.FirebaseLeaderBoardCache;
import com.quadenor.games.marriage.resources.AbstractResource;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import platform.AppLog;
import services.LoginCallback;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Account page: signs in with Google or Facebook through game.helper, shows who is signed in, the
 * leaderboard, and signs out. A sign-in restores the account's cloud data (or uploads the local data
 * when the account has none) and downloads the account's photo. As a setup step (setup true) it ends
 * with a continue button to the ad consent step; from the main bar a sign-in reopens the main screen,
 * which offers the account's name as the player name.
 */
public class AccountPage extends DialogBase implements LoginCallback {
    private final MarriageGame game;
    private final PageStack stack;
    private final boolean setup;
    /**
     * Replaced on each buildLayout call; the sign-out and setup data-load paths call root.k0() on
     * the old table before building again.
     */
    private Table root;
    /**
     * Set only in the signed-in branch of buildLayout; showLeaderboard uses it, and it is reached
     * only from that branch or from a load started there.
     */
    private Table leaderboardTable;

    /**
     * Takes its size and position from the stack so the page covers the stack area, then builds
     * the layout once.
     */
    public AccountPage(final MarriageGame game, final PageStack stack, boolean setup) {
        this.game = game;
        this.stack = stack;
        this.setup = setup;
        setWidth(stack.width);
        setHeight(stack.height);
        setPosition(stack.x, stack.y);
        buildLayout();
    }

    /**
     * Reads isSignedIn at call time to choose the buttons, so calling it again after a sign-out or
     * a data load shows the new state.
     */
    private void buildLayout() {
        root = new Table();
        root.h1(true);
        addActor(root);

        String state;
        if (game.helper.isSignedIn()) {
            state = game.playerState.bundle.format("account_signed_in", game.helper.getDisplayName());
        } else {
            state = game.playerState.bundle.g("account_not_signed_in");
        }
        Label stateLabel = new Label(state, game.playerState.skin, "normal_text_light_style");
        stateLabel.setWrap(true);
        stateLabel.setAlignment(Align.center);
        root.i1(stateLabel).o(5).r(25).d(2).z(stack.width - 20).t();

        // Both buttons pass this page, so the result arrives in onLoginSuccess or onLoginFailed.
        if (!game.helper.isSignedIn()) {
            TextButton googleBtn = new TextButton(game.playerState.bundle.g("account_sign_in_google"),
                    game.playerState.skin, "normal_text_btn_style");
            googleBtn.y0(300, 60);
            root.i1(googleBtn).r(20).q(25).z(300).h(60);
            googleBtn.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float arg1, float arg2) {
                    game.helper.signInWithGoogle(AccountPage.this);
                }
            });

            TextButton facebookBtn = new TextButton(game.playerState.bundle.g("account_sign_in_facebook"),
                    game.playerState.skin, "normal_text_btn_style");
            facebookBtn.y0(300, 60);
            root.i1(facebookBtn).r(20).z(300).h(60).t();
            facebookBtn.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float arg1, float arg2) {
                    game.helper.signInWithFacebook(AccountPage.this);
                }
            });
            if (game.playerState.localPlayerData.language == 1) {
                googleBtn.U1().r(10);
                facebookBtn.U1().r(10);
            }
        } else {
            // Signed-in branch: a sign-out button plus the leaderboard section.
            TextButton signOutBtn = new TextButton(game.playerState.bundle.g("account_sign_out"),
                    game.playerState.skin, "normal_text_btn_style");
            signOutBtn.y0(300, 60);
            root.i1(signOutBtn).r(20).z(300).h(60).t();
            signOutBtn.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float arg1, float arg2) {
                    // Signs out first, so the rebuilt layout finds no user and shows the sign-in
                    // buttons again.
                    game.helper.signOut();
                    root.k0();
                    buildLayout();
                }
            });

            root.i1(new Label(game.playerState.bundle.g("account_leaderboard"), game.playerState.skin,
                    "content_title_style")).d(2).r(20).t();
            leaderboardTable = new Table();
            root.i1(leaderboardTable).d(2).t();
            // The cached list is drawn at once, so the rows are not empty while the fresh load
            // runs; a null cache leaves the table empty until then.
            FirebaseLeaderBoardCache cache = LocalStorage.loadLeaderBoard();
            if (cache != null) {
                showLeaderboard(cache.allLeaderboards);
            }
            // Sends the player's selfLevel with the request; the answer comes back through
            // onLeaderboardLoaded.
            game.helper.loadLeaderboard(this, game.playerState.localPlayerData.selfLevel, null);
        }

        // Only the setup flow gets a continue button; on the main bar the page ends after the
        // account section.
        if (setup) {
            TextButton continueBtn = new TextButton(game.playerState.bundle.g("setup_continue"),
                    game.playerState.skin, "normal_text_btn_style");
            continueBtn.y0(250, 60);
            root.i1(continueBtn).d(2).r(20).z(250).h(60);
            if (game.playerState.localPlayerData.language == 1) {
                continueBtn.U1().r(10);
            }
            continueBtn.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float arg1, float arg2) {
                    AdsConsentScreen consentScreen = new AdsConsentScreen(game, stack);
                    // Pushes the consent step and then calls hideTopPage on the stack, in that
                    // order.
                    stack.pushPage(consentScreen, null, game.playerState.bundle.g("setup_value_privacy"));
                    stack.hideTopPage();
                }
            });
        }
    }

    @Override
    public void onLoginSuccess() {
        // The page changes once the account's cloud data is read, in onPlayerDataLoaded.
        game.helper.loadPlayerData(this);
    }

    @Override
    public void onLoginFailed(final int errorCode) {
        // Posted so the alert is shown from the render thread, like the other callbacks here.
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 4 is a cancelled sign-in, which needs no message.
                if (errorCode != 4) {
                    stack.showAlert(game.playerState.bundle.g("account_sign_in_failed"));
                }
            }
        });
    }

    @Override
    public void onPlayerDataLoaded(final FireBasePlayerData playerData, boolean error) {
        // A failed read has signed the user out again.
        if (error) {
            // Reuses the failure path with code 5; since that is not 4, the sign-in failed alert
            // is shown.
            onLoginFailed(5);
            return;
        }
        // Sign-in results come from the platform's thread; the page changes on the render thread.
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                LocalPlayerData data = game.playerState.localPlayerData;
                // When a cloud record exists it wins: coins, level and points are overwritten, and
                // its unlock lists are added to the local items before the data is saved to the
                // device.
                if (playerData != null) {
                    data.selfCoins = playerData.c;
                    data.selfLevel = playerData.l;
                    data.selfPoints = playerData.p;
                    unlock(data.allThemes, playerData.ut);
                    unlock(data.allCardsPack, playerData.uc);
                    unlock(data.allBackCards, playerData.ub);
                    LocalStorage.saveLocalPlayerData(data);
                } else {
                    // No record yet: the account starts from this device's data.
                    FireBasePlayerData upload = new FireBasePlayerData();
                    upload.c = data.selfCoins;
                    upload.l = data.selfLevel;
                    upload.p = data.selfPoints;
                    upload.ut = StoreScreen.unlockedIds(data.allThemes);
                    upload.uc = StoreScreen.unlockedIds(data.allCardsPack);
                    upload.ub = StoreScreen.unlockedIds(data.allBackCards);
                    game.helper.savePlayerData(upload);
                }
                // In setup the page rebuilds in place to show the signed-in state and the continue
                // button; otherwise a fresh MainScreen replaces the current screen, with the
                // account's first name as the player name.
                if (setup) {
                    root.k0();
                    buildLayout();
                } else {
                    MainScreen mainScreen = new MainScreen(game);
                    mainScreen.playerName = game.helper.getFirstName();
                    game.setScreen(mainScreen);
                }
                // Setup pages stand on the main screen too, so its avatar shows the photo.
                TextureCache.startPlayerImageDownload(game.helper.getProfileImageUrl(),
                        ((MainScreen) game.getScreen()).avatarImage, game.playerState);
            }
        });
    }

    @Override
    public void onLeaderboardLoaded(final ArrayList<FireBaseLeaderboard> leaderboard) {
        // A null result leaves both the saved cache and the rows already shown unchanged.
        if (leaderboard == null) {
            return;
        }
        // The cache is written on the callback's thread, stamped with the current time in
        // milliseconds; only the redraw is posted to the render thread.
        FirebaseLeaderBoardCache cache = new FirebaseLeaderBoardCache();
        cache.syncTime = System.currentTimeMillis();
        cache.allLeaderboards = leaderboard;
        LocalStorage.saveLeaderBoard(cache);
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                showLeaderboard(leaderboard);
            }
        });
    }

    // One row per entry, name and level, in the order given.
    private void showLeaderboard(List<FireBaseLeaderboard> entries) {
        // Cleared first, so the cached draw followed by the fresh draw replaces the rows instead
        // of adding to them.
        leaderboardTable.clearChildren();
        for (FireBaseLeaderboard entry : entries) {
            // With language 1 the level is shown through DevanagariTransliterator.encodeLong;
            // otherwise it is shown as plain decimal digits.
            String level = game.playerState.localPlayerData.language == 1
                    ? DevanagariTransliterator.encodeLong(entry.lv) : String.valueOf(entry.lv);
            leaderboardTable.i1(new Label(entry.name, game.playerState.skin, "normal_text_light_style")).q(20);
            leaderboardTable.i1(new Label(level, game.playerState.skin, "normal_text_bold_style")).t();
        }
    }

    /**
     * Splits ids on "_" and matches each item by its id as a decimal string, so "3_7" unlocks the
     * items with id 3 and id 7. A null string changes nothing, and items are only ever set to
     * unlocked, never locked again.
     */
    private static void unlock(List<? extends AbstractResource> items, String ids) {
        if (ids == null) {
            return;
        }
        List<String> unlocked = Arrays.asList(ids.split("_"));
        for (AbstractResource item : items) {
            if (unlocked.contains(String.valueOf(item.id))) item.unLocked = true;
        }
    }
}
