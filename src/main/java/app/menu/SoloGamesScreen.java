/*
 * Lays out four large MessageBanner buttons in one row centred on host, each opening one solo
 * game. A tap builds a PlayerCountScreen and a GameMenuScreen for the same game type number and
 * pushes both onto host under one title. Because of this, the menu's rules and settings switches
 * pick the keys for that game. Positions are chained: each button's x comes from the previous
 * button's X() plus 250 and the computed gap. Finally host.width, host.height, host.x and host.y
 * are passed to C0, s0 and v0.
 */
package app.menu;

import app.game.MarriageGame;
import app.seat.MessageBanner;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;

public class SoloGamesScreen extends DialogBase {
    public SoloGamesScreen(final MarriageGame game, final PageStack host) {
        // Declared once and reassigned for each button. Its anonymous classes read game and host,
        // which is why both parameters are final.
        g2.d_2 listener;

        // Centres the 250-high row vertically: host.height 720 gives 235.
        float startY = (host.height - 250)/2.0f;

        float startX = 0;
        // Four buttons take 1000 of the width and the rest is split into three equal gaps. host.width
        // 1280 gives about 93.3, so x runs 0, 343.3, 686.7, 1030. Below 1000 the gap is negative
        // and the buttons overlap.
        float distBetweenBtns = (host.width - 1000)/3.0f;

        a_2 jutPattiButton = new MessageBanner(startX, startY, game.playerState.jutpattiBtn,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_jut_patti"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        // Type 5 goes to both screens and matches case 5 in GameMenuScreen's switches, so the
        // menu's rules and settings titles use the jut_patti keys.
        listener = new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                PlayerCountScreen playerCountScreen = new PlayerCountScreen(game, host, 5);
                GameMenuScreen gameMenuScreen = new GameMenuScreen(game, host, 5);
                host.pushPage(playerCountScreen, gameMenuScreen, game.playerState.bundle.g("jut_patti_solo_title"));
            }
        };
        jutPattiButton.y(listener);

        // The 250 added here is the same per-button width behind the 1000 in distBetweenBtns,
        // which counts four buttons of 250.
        startX = jutPattiButton.X() + 250 + distBetweenBtns;

        a_2 gulamChorButton = new MessageBanner(startX, startY, game.playerState.gulamchorBtn,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_gulam_chor"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // Type 8 matches case 8 in GameMenuScreen, giving the gulam_chor rules and
                // settings titles.
                PlayerCountScreen playerCountScreen = new PlayerCountScreen(game, host, 8);
                GameMenuScreen gameMenuScreen = new GameMenuScreen(game, host, 8);
                host.pushPage(playerCountScreen, gameMenuScreen, game.playerState.bundle.g("gulam_chor_solo_title"));
            }
        };
        gulamChorButton.y(listener);

        startX = gulamChorButton.X() + 250 + distBetweenBtns;

        a_2 inBetweenButton = new MessageBanner(startX, startY, game.playerState.inBetweenBtn,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_in_between"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // Type 6 matches case 6 in GameMenuScreen, the in_between keys.
                PlayerCountScreen playerCountScreen = new PlayerCountScreen(game, host, 6);
                GameMenuScreen gameMenuScreen = new GameMenuScreen(game, host, 6);
                host.pushPage(playerCountScreen, gameMenuScreen, game.playerState.bundle.g("in_between_solo_title"));
            }
        };
        inBetweenButton.y(listener);

        startX = inBetweenButton.X() + 250 + distBetweenBtns;

        a_2 kittiButton = new MessageBanner(startX, startY, game.playerState.kittiBtn,
                game.playerState.headingFont, game.playerState.bundle.g("main_btn_kitti"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        listener = new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // Type 7 matches case 7 in GameMenuScreen, the kitti keys. Types 1 to 4 are never
                // created from this screen.
                PlayerCountScreen playerCountScreen = new PlayerCountScreen(game, host, 7);
                GameMenuScreen gameMenuScreen = new GameMenuScreen(game, host, 7);
                host.pushPage(playerCountScreen, gameMenuScreen, game.playerState.bundle.g("kitti_solo_title"));
            }
        };
        kittiButton.y(listener);

        J0(kittiButton);
        J0(jutPattiButton);
        J0(gulamChorButton);
        J0(inBetweenButton);

        // Uses host's full width, height and origin, whereas GameMenuScreen passes host.extraK and
        // host.extraL to v0.
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);
    }
}
