/*
 * Builds the play-mode menu for one game type: a row of up to four image buttons (solo, public
 * online, private online, nearby) spread across the page. Each button pushes the next page onto
 * the shared PageStack with a localized title. The mode argument picks the game type (1 marriage,
 * 2 dhumbal, 3 flash, 4 call break). It decides which buttons are added and which page each click
 * opens. Most clicks first set the "gametype" tag on game.helper, and the whole layout is fixed
 * once in the constructor.
 */
package app.menu;

import app.game.MarriageGame;
import app.seat.MessageBanner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quadenor.games.marriage.models.GameEvent;

import app.core.LocalStorage;

import java.util.HashMap;

public class GameRulesScreen extends DialogBase {

    public GameRulesScreen(final MarriageGame game, final PageStack stack, final int mode) {
        // Vertical position that centres a 250-unit-tall row: a stack height of 720 gives (720 -
        // 250) / 2 = 235.
        int center = (stack.height - 250) / 2;
        // Four 250-unit buttons take 1000 units, and the rest is split into three equal gaps
        // between them: a width of 1280 gives (1280 - 1000) / 3 = 93 under integer division.
        int gap = (stack.width - 1000) / 3;

        // check ios
        int sx = 0;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            // The first button's x on iOS: a width of 1280 gives (1280 - 850) / 2 = 215.
            sx = (stack.width - 850) / 2;
        }
        // flash (mode 3) shows only two buttons
        if (mode == 3) {
            // Centres two buttons and the one gap between them, and overrides any iOS offset
            // because it runs later: a width of 1280 with a gap of 93 gives (1280 - 500 - 93) / 2
            // = 343.
            sx = (stack.width - 500 - gap) / 2;
        }
        // The solo button anchors the row, and each later button sits at the previous button's x
        // plus its 250 width plus the gap.
        MessageBanner soloPlayerBtn = new MessageBanner(sx, center, game.playerState.soloPlayerBtn,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_single_player"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);

        // The image depends on the language: 0 picks onlineBtn, and any other value picks the
        // Nepali variant.
        MessageBanner onlinePublicBtn = new MessageBanner(soloPlayerBtn.getX() + 250.0F + gap,
                center,
                game.playerState.localPlayerData.language == 0 ? game.playerState.onlineBtn
                        : game.playerState.onlineBtnNepali,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_online_public"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        onlinePublicBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // not coins available
                if (game.playerState.localPlayerData.selfCoins < 0) {
                    // Only a negative balance diverts to the coin reset page, so a balance of
                    // exactly zero still opens the online room.
                    CoinResetPanel panel = new CoinResetPanel(game, stack);
                    stack.pushPage(panel, null, game.playerState.bundle.g("coins_reset_title"));
                } else {
                    // A mode outside 1 to 4 matches no case, so the click does nothing after the
                    // coin check.
                    switch (mode) {
                        case 3: // flash
                            game.helper.setTag("gametype", "online_public");
                            OnlineRoomGroup onlineRoom = new OnlineRoomGroup(game, stack);
                            stack.pushPage(onlineRoom, null, game.playerState.bundle.g("flash_online_title"));
                            break;

                        case 1: // marriage
                            game.helper.setTag("gametype", "online_public");
                            MarriageOnlineScreen score = new MarriageOnlineScreen(game, stack);
                            stack.pushPage(score, null, game.playerState.bundle.g("marriage_online_title"));
                            break;

                        case 2: // dhumbal
                            game.helper.setTag("gametype", "online_public");
                            OnlineMarriageScreen onlineMarriage = new OnlineMarriageScreen(game, stack);
                            stack.pushPage(onlineMarriage, null, game.playerState.bundle.g("dhumbal_online_title"));
                            break;

                        case 4: // call break
                            game.helper.setTag("gametype", "online_public");
                            CyraNixOnlineGroup cyraNix = new CyraNixOnlineGroup(game, stack);
                            stack.pushPage(cyraNix, null, game.playerState.bundle.g("call_break_online_title"));
                            break;
                    }
                }
            }
        });

        // Placed after the public button even when flash leaves it off the page, so the nearby
        // button's x still counts this slot.
        MessageBanner privateBtn = new MessageBanner(onlinePublicBtn.getX() + 250.0F + gap,
                center,
                game.playerState.localPlayerData.language == 0 ? game.playerState.onlineBtn
                        : game.playerState.onlineBtnNepali,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_online_private"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        privateBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // There is no flash case here, which matches this button not being added for mode
                // 3.
                switch (mode) {
                    case 1: // marriage
                        game.helper.setTag("gametype", "online_private");
                        PrivateRoomMenu scene = new PrivateRoomMenu(game, stack, 1);
                        stack.pushPage(scene, null, game.playerState.bundle.g("marriage_online_private_title"));
                        break;

                    case 2: // dhumbal
                        game.helper.setTag("gametype", "online_private");
                        PrivateRoomMenu scene1 = new PrivateRoomMenu(game, stack, 2);
                        stack.pushPage(scene1, null, game.playerState.bundle.g("dhumbal_online_private_title"));
                        break;

                    case 4: // call break
                        game.helper.setTag("gametype", "online_private");
                        PrivateRoomMenu scene3 = new PrivateRoomMenu(game, stack, 4);
                        stack.pushPage(scene3, null, game.playerState.bundle.g("call_break_online_private_title"));
                        break;
                }
            }
        });

        addActor(soloPlayerBtn);
        addActor(onlinePublicBtn);
        // Flash offers only solo and public play, so the row holds just two buttons and needs the
        // two-button centring above.
        if (mode != 3) {
            addActor(privateBtn);
        }

        // nearby play is not offered on iOS
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            // Built from the private button's x, so it takes the fourth slot. For flash it is
            // created and given a listener but never added.
            MessageBanner nearbyBtn = new MessageBanner(privateBtn.getX() + 250.0F + gap,
                    center,
                    game.playerState.nearbyBtn, game.playerState.headingFont,
                    game.playerState.bundle.g("main_btn_nearby"),
                    game.playerState.glyphLayout, game.playerState.localPlayerData.language);
            if (mode != 3) {
                addActor(nearbyBtn);
            }
            // listeners
            nearbyBtn.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // check nearby permission
                    if (!game.multiplayer.checkPermissions()) {
                        // Without the nearby permissions the player sees an alert and no page is
                        // pushed, and the check runs again on every click.
                        stack.showAlert(game.playerState.bundle.g("marriage_local_permission_required"));
                    } else {
                        switch (mode) {
                            case 1: // marriage
                                // LocalGameDialog takes mode itself, so these cases differ only
                                // in the title key.
                                LocalGameDialog roomBrowser = new LocalGameDialog(game, stack, mode);
                                stack.pushPage(roomBrowser, null, game.playerState.bundle.g("marriage_local_title"));
                                break;

                            case 2: // dhumbal
                                LocalGameDialog roomBrowser1 = new LocalGameDialog(game, stack, mode);
                                stack.pushPage(roomBrowser1, null, game.playerState.bundle.g("dhumbal_local_title"));
                                break;

                            case 4: // call break
                                LocalGameDialog roomBrowser3 = new LocalGameDialog(game, stack, mode);
                                stack.pushPage(roomBrowser3, null, game.playerState.bundle.g("call_break_local_title"));
                                break;
                        }
                    }
                }
            });
        }
        // The dialog covers the whole stack area, so the centring math above works in the same
        // coordinates as the buttons.
        setWidth(stack.width);
        setHeight(stack.height);
        setPosition(stack.x, stack.y);

        // listeners
        soloPlayerBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switch (mode) {
                    case 3: // flash
                        game.helper.setTag("gametype", "single");
                        PlayerCountScreen screen = new PlayerCountScreen(game, stack, mode);
                        stack.pushPage(screen, null, game.playerState.bundle.g("flash_solo_title"));
                        break;

                    case 1: // marriage
                        // A saved marriage game is offered for resuming only when its event map
                        // holds at least two entries. Null or fewer entries start a new game
                        // through the player count page.
                        HashMap<Integer, GameEvent> resumeEvents = LocalStorage.loadGameEvents();
                        game.helper.setTag("gametype", "single");
                        if (resumeEvents == null || resumeEvents.size() < 2) {
                            PlayerCountScreen playerCount = new PlayerCountScreen(game, stack, mode);
                            stack.pushPage(playerCount, null, game.playerState.bundle.g("marriage_solo_title"));
                        } else {
                            // The events already loaded are handed to the resume page, so storage
                            // is read once per click.
                            ResumeGameScreen resumee = new ResumeGameScreen(game, stack, mode, resumeEvents);
                            stack.pushPage(resumee, null, game.playerState.bundle.g("marriage_solo_title"));
                        }
                        break;

                    case 2: // dhumbal
                        game.helper.setTag("gametype", "single");
                        PlayerCountScreen screen1 = new PlayerCountScreen(game, stack, mode);
                        stack.pushPage(screen1, null, game.playerState.bundle.g("dhumbal_solo_title"));
                        break;

                    case 4: // call break
                        game.helper.setTag("gametype", "single");
                        PlayerCountScreen screen3 = new PlayerCountScreen(game, stack, mode);
                        stack.pushPage(screen3, null, game.playerState.bundle.g("call_break_solo_title"));
                        break;
                }
            }
        });
    }

    /**
     * Nothing needs undoing when the page is hidden, so the override is empty.
     */
    @Override
    public void onHide() {
    }
}
