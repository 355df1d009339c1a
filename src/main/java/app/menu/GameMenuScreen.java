/*
 * Builds the bottom row of buttons for a menu page that a PageStack holds. Each button is an
 * IconBanner that shows its pressed texture from game.playerState while a touch is down and swaps
 * back on release. The release then either pushes a new page onto host with a title from
 * game.playerState.bundle or calls host.popPage(). The three-argument constructor builds the row
 * for one game type, and the two-argument one builds the general row of solo games, account,
 * settings, store and back. Both end by passing host.extraK and host.extraL to v0 after all their
 * buttons are added.
 */
package app.menu;

import app.game.MarriageGame;
import app.seat.IconBanner;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * All setup happens in the two constructors, and the class declares no fields or methods of its
 * own beyond what DialogBase gives it.
 */
public class GameMenuScreen extends DialogBase {
    /**
     * gameType picks the layout: 100 gives a back button alone at x 280, and any other value gives
     * rules, settings and back at x 130, 280 and 430. The rules and settings listeners also
     * capture gameType, pass it on to RulesDialog and SettingsPage, and use it to choose the title
     * key.
     */
    public GameMenuScreen(final MarriageGame game, final PageStack host, final int gameType) {
        // One variable holds each button's listener in turn. Reassigning it does not change which
        // button an earlier listener updates, because each anonymous class captures its own final
        // button reference.
        InputListener listener;
        // game type 100 only gets a back button
        if (gameType == 100) {
            // Declared final so the anonymous listener below can read and set its iconTexture from
            // touchDown and touchUp.
            final IconBanner backButton = new IconBanner(280, 0, game.playerState.backBtn,
                    game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_back"),
                    game.playerState.glyphLayout, game.playerState.localPlayerData.language);
            listener = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.iconTexture = game.playerState.backBtnPressed;
                    // Returning true makes libGDX send the matching touchUp to this listener. With
                    // false, the pressed texture would stay and host.popPage() would never run.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // libGDX calls touchUp for this touch even when it ends outside the button, so
                    // releasing anywhere restores the texture and runs host.popPage().
                    backButton.iconTexture = game.playerState.backBtn;
                    host.popPage();
                }
            };
            backButton.y(listener);

            J0(backButton);

            // Called only after the buttons are passed to J0, with host.extraK and host.extraL, in
            // the same way as the other branch and the other constructor.
            v0(host.extraK, host.extraL);
        }
        else {
            // Rules, settings and back sit 150 apart at x 130, 280 and 430, all on y 0.
            final IconBanner rulesButton = new IconBanner(130, 0, game.playerState.rulesBtn,
                    game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_rules"),
                    game.playerState.glyphLayout, game.playerState.localPlayerData.language);
            listener = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    rulesButton.iconTexture = game.playerState.rulesBtnPressed;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The texture is restored before the dialog is built, so the button looks
                    // released whether or not the switch below pushes anything.
                    rulesButton.iconTexture = game.playerState.rulesBtn;

                    // A new RulesDialog is built on every release, so a second tap pushes a fresh
                    // dialog rather than the earlier instance.
                    RulesDialog rulesDialog = new RulesDialog(game, host, gameType);
                    // Only the title key depends on gameType here, since the dialog already
                    // received it. Values 1 to 8 each map to one key, for example 5 gives
                    // jut_patti_rules_title. Any other value matches no case, so the release
                    // pushes nothing.
                    switch (gameType) {
                        case 1:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("marriage_rules_title"));
                            break;
                        case 2:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("dhumbal_rules_title"));
                            break;
                        case 3:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("flash_rules_title"));
                            break;
                        case 4:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("call_break_rules_title"));
                            break;
                        case 5:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("jut_patti_rules_title"));
                            break;
                        case 6:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("in_between_rules_title"));
                            break;
                        case 7:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("kitti_rules_title"));
                            break;
                        case 8:
                            host.pushPage(rulesDialog, null, game.playerState.bundle.g("gulam_chor_rules_title"));
                            break;
                    }
                }
            };
            rulesButton.y(listener);

            J0(rulesButton);

            final IconBanner settingsButton = new IconBanner(280, 0, game.playerState.settingsBtn,
                    game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_settings"),
                    game.playerState.glyphLayout, game.playerState.localPlayerData.language);
            listener = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    settingsButton.iconTexture = game.playerState.settingsBtnPressed;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    settingsButton.iconTexture = game.playerState.settingsBtn;

                    // Follows the same pattern as the rules button: a fresh SettingsPage on each
                    // release, built with gameType, and gameType then chooses the title key.
                    SettingsPage settingsPage = new SettingsPage(game, host, gameType);
                    // The case values line up with the rules switch above, for example 7 gives
                    // kitti_settings_title. There is no default, so a value outside 1 to 8 pushes
                    // no page.
                    switch (gameType) {
                        case 1:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("marriage_settings_title"));
                            break;
                        case 2:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("dhumbal_settings_title"));
                            break;
                        case 3:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("flash_settings_title"));
                            break;
                        case 4:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("call_break_settings_title"));
                            break;
                        case 5:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("jut_patti_settings_title"));
                            break;
                        case 6:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("in_between_settings_title"));
                            break;
                        case 7:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("kitti_settings_title"));
                            break;
                        case 8:
                            host.pushPage(settingsPage, null, game.playerState.bundle.g("gulam_chor_settings_title"));
                            break;
                    }
                }
            };
            settingsButton.y(listener);

            J0(settingsButton);

            // Back comes last at x 430. Its release only restores the texture and pops a page,
            // whatever the game type.
            final IconBanner backButton = new IconBanner(430, 0, game.playerState.backBtn,
                    game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_back"),
                    game.playerState.glyphLayout, game.playerState.localPlayerData.language);
            listener = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.iconTexture = game.playerState.backBtnPressed;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.iconTexture = game.playerState.backBtn;

                    host.popPage();
                }
            };
            backButton.y(listener);

            J0(backButton);

            v0(host.extraK, host.extraL);
        }
    }

    /**
     * Builds the general menu with five buttons at x 0, 140, 280, 420 and 560 on y 0. These are
     * 140 apart rather than 150 as in the per-game row, and no gameType is involved.
     */
    public GameMenuScreen(final MarriageGame game, final PageStack host) {
        final IconBanner soloGamesButton = new IconBanner(0, 0, game.playerState.soloGamesBtn, game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_solo_games"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        InputListener listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soloGamesButton.iconTexture = game.playerState.soloGamesBtnPressed;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                soloGamesButton.iconTexture = game.playerState.soloGamesBtn;

                // Gets only game and host. SoloGamesScreen then builds its own per-game menus with
                // game types 5 to 8.
                SoloGamesScreen soloGamesScreen = new SoloGamesScreen(game, host);
                // Every page pushed from this file passes null as the second argument, whereas
                // SoloGamesScreen passes a GameMenuScreen there.
                host.pushPage(soloGamesScreen, null, game.playerState.bundle.g("solo_games_title"));
            }
        };
        soloGamesButton.y(listener);

        J0(soloGamesButton);

        final IconBanner accountButton = new IconBanner(140, 0, game.playerState.accountBtn,
                game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_account"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                accountButton.iconTexture = game.playerState.accountBtnPressed;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                accountButton.iconTexture = game.playerState.accountBtn;

                AccountPage accountPage = new AccountPage(game, host, false);
                host.pushPage(accountPage, null, game.playerState.bundle.g("account_title"));
            }
        };
        accountButton.y(listener);

        J0(accountButton);

        final IconBanner settingsButton = new IconBanner(280, 0, game.playerState.settingsBtn,
                game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_settings"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                settingsButton.iconTexture = game.playerState.settingsBtnPressed;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                settingsButton.iconTexture = game.playerState.settingsBtn;

                // Uses the two-argument SettingsPage constructor with the fixed key
                // settings_title, unlike the per-game menu, which passes gameType and picks a
                // per-game key.
                SettingsPage settingsPage = new SettingsPage(game, host);
                host.pushPage(settingsPage, null, game.playerState.bundle.g("settings_title"));
            }
        };
        settingsButton.y(listener);

        J0(settingsButton);

        final IconBanner storeButton = new IconBanner(420, 0, game.playerState.storeBtn,
                game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_store"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                storeButton.iconTexture = game.playerState.storeBtnPressed;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                storeButton.iconTexture = game.playerState.storeBtn;

                // A new StoreScreen is built on each release, taking only game and host.
                StoreScreen storeScreen = new StoreScreen(game, host);
                host.pushPage(storeScreen, null, game.playerState.bundle.g("store_title"));
            }
        };
        storeButton.y(listener);

        J0(storeButton);

        // The back button sits at the far right of the row, and its release pops a page from host
        // exactly as in the per-game constructor.
        final IconBanner backButton = new IconBanner(560, 0, game.playerState.backBtn,
                game.playerState.normalBoldFont, game.playerState.bundle.g("bottom_btn_back"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backButton.iconTexture = game.playerState.backBtnPressed;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backButton.iconTexture = game.playerState.backBtn;

                host.popPage();
            }
        };
        backButton.y(listener);

        J0(backButton);

        v0(host.extraK, host.extraL);
    }
}
