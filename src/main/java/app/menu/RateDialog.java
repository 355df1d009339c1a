/*
 * Asks the player to rate the app and records the answer in the saved player data. Rate now sets
 * rated, saves, returns to MainScreen and opens the store page for the running platform. Rate
 * later clears rated, stamps ratePromptDate with the current time, saves and returns. Both buttons
 * play the transition sound only when sound is on.
 */
package app.menu;

import app.game.MarriageGame;
import app.core.LocalStorage;
import platform.AppLog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RateDialog extends DialogBase {

    public RateDialog(final MarriageGame game, PageStack pageStack) {
        setWidth(pageStack.width);
        setHeight(pageStack.height);
        setPadding(pageStack.x, pageStack.y);
        Table rateUsTable = new Table();
        rateUsTable.h1(true);
        setContent(rateUsTable);

        Label rateTextLabel = new Label(game.playerState.bundle.g("rate_text"), game.playerState.skin, "normal_text_light_style");
        rateTextLabel.V0(true);
        rateTextLabel.P0(1);
        rateUsTable.i1(rateTextLabel).z(pageStack.width).o(20).d(2).t();

        f_2 doRateButton = new f_2(game.playerState.bundle.g("rate_now"),game.playerState.skin,"normal_text_btn_style");
        doRateButton.y0(400,60);
        if(game.playerState.localPlayerData.language == 1) {
            doRateButton.U1().r(10);
        }
        rateUsTable.i1(doRateButton).z(400).h(60).s().q(10);

        doRateButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.playerState.localPlayerData.playSound) {
                    game.playerState.transitionSound.D();
                }
                // rated is saved before the screen changes and the store link opens.
                game.playerState.localPlayerData.rated = true;
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
                game.setScreen(new MainScreen(game));
                // Only the Android application type gets the Android store link; every other type,
                // desktop included, gets the App Store link.
                if (AppLog.logger.getType() == Application.ApplicationType.Android)
                    AppLog.urlOpener.open("market://details?id=com.example.app");
                else
                    AppLog.urlOpener.open("itms-apps://itunes.apple.com/app/id0000000000");
            }
        });


        f_2 rateLaterButton = new f_2(game.playerState.bundle.g("rate_later"),game.playerState.skin,"normal_text_btn_style");
        rateLaterButton.y0(400,60);
        if(game.playerState.localPlayerData.language == 1) {
            rateLaterButton.U1().r(10);
        }

        rateUsTable.i1(rateLaterButton).z(400).h(60).j().p(10);

        rateLaterButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.playerState.localPlayerData.playSound) {
                    game.playerState.transitionSound.D();
                }
                // Choosing later clears any earlier rated flag, and ratePromptDate records the
                // moment of the choice in epoch milliseconds.
                game.playerState.localPlayerData.rated = false;
                game.playerState.localPlayerData.ratePromptDate = System.currentTimeMillis();
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
                game.setScreen(new MainScreen(game));
            }
        });
    }
}
