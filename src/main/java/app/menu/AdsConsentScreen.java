/*
 * Presents a two-step ad-consent dialog that fills the page stack's area. The first table offers
 * personalised or non-personalised ads. Picking one leads to a second table that records the
 * choice and offers to finish setup. The choice is written to the local player data and passed to
 * game.services before the thank-you view is built. On iOS the personalised option first goes
 * through game.services.showAd and continues from its callback on the render thread. The finish
 * button marks setup complete, saves the local player data through LocalStorage and switches the
 * game to MainScreen, so this dialog saves to LocalStorage only on that last click.
 */
package app.menu;

import app.core.LocalStorage;
import app.game.MarriageGame;
import ads.AdCallback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Holds no fields of its own; the first table exists only as a final local that both click
 * listeners capture, so either can act on it before the result view is added.
 */
public class AdsConsentScreen extends DialogBase {

    /**
     * The dialog is sized and placed to the stack's bounds before any content is laid out. The
     * game and stack are final because the anonymous listeners capture them.
     */
    public AdsConsentScreen(final MarriageGame game, final PageStack stack) {
        setWidth(stack.width);
        setHeight(stack.height);
        setPosition(stack.x, stack.y);

        final Table t = new Table();
        t.h1(true);
        addActor(t);

        Label privacyTitle = new Label(game.playerState.bundle.g("setup_value_privacy"), game.playerState.skin,
                "content_title_style");
        t.i1(privacyTitle).o(10).r(20).d(2).t();

        String adDesc;
        // Only Android gets the Android description; every other platform type, desktop included,
        // falls into the iOS text.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            adDesc = game.playerState.bundle.g("setup_advertisement_need_android");
        } else {
            adDesc = game.playerState.bundle.g("setup_advertisement_need_ios");
        }
        Label label = new Label(adDesc, game.playerState.skin, "normal_text_light_style");
        label.setWrap(true);
        label.setAlignment(Align.center);
        // The wrapped label is 20 narrower than the stack, so a 600-wide stack gives a 580-wide
        // label.
        t.i1(label).o(5).d(2).z(stack.width - 20).t();

        TextButton nextButton = new TextButton(game.playerState.bundle.g("setup_personal_ads"), game.playerState.skin,
                "normal_text_btn_style");
        nextButton.y0(485, 60);
        t.i1(nextButton).r(20).z(485).h(60);
        // Language value 1 gets an extra call through the button's U1 result; any other value
        // keeps the default.
        if (game.playerState.localPlayerData.language == 1) {
            nextButton.U1().r(10);
        }
        nextButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                // On iOS the personalised choice continues only after an ad attempt ends; every
                // other platform records it at once.
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    // Whatever the ad's result, the choice is recorded once it ends, on the render
                    // thread.
                    final Runnable next = new Runnable() {
                        @Override
                        public void run() {
                            t.k0();
                            showConsentResult(game, stack, true);
                        }
                    };
                    // The ad callbacks may fire off the render thread, hence postRunnable rather
                    // than calling next directly. If none of the three methods is ever called, the
                    // dialog stays on the first table.
                    game.services.showAd(new AdCallback() {
                        @Override
                        public void onAdCompleted() {
                            Gdx.app.postRunnable(next);
                        }

                        @Override
                        public void onAdNotFound() {
                            Gdx.app.postRunnable(next);
                        }

                        @Override
                        public void onAdInterrupted() {
                            Gdx.app.postRunnable(next);
                        }
                    });
                } else {
                    // This is the same pair of steps as the posted Runnable, run straight from the
                    // click handler, which already runs on the render thread.
                    t.k0();
                    showConsentResult(game, stack, true);
                }
            }
        });

        TextButton nextButton1 = new TextButton(game.playerState.bundle.g("setup_non_personal_ads"), game.playerState.skin,
                "normal_text_btn_style");
        nextButton1.y0(485, 60);
        t.i1(nextButton1).r(20).z(485).h(60);
        if (game.playerState.localPlayerData.language == 1) {
            nextButton1.U1().r(10);
        }
        // The non-personalised option never shows an ad on any platform and records false
        // immediately.
        nextButton1.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                t.k0();
                showConsentResult(game, stack, false);
            }
        });
    }

    /**
     * Sets the consent flag in both the local player data and game.services, then builds the
     * second table. Both callers reach it on the render thread, right after t.k0() on the first
     * table.
     */
    private void showConsentResult(final MarriageGame game, final PageStack stack, boolean value) {
        game.playerState.localPlayerData.advertisementConsent = value;
        game.services.setAdvertisementConsent(value);

        Table t = new Table();
        t.h1(true);
        addActor(t);

        Label nameTitle = new Label(game.playerState.bundle.g("setup_thank_you"), game.playerState.skin,
                "content_title_style");
        t.i1(nameTitle).o(10).r(20).t();

        String adDesc;
        // True selects the personalised-selected text, and false selects the not-selected text.
        if (value) {
            adDesc = game.playerState.bundle.g("setup_personal_ads_selected_text");
        } else {
            adDesc = game.playerState.bundle.g("setup_personal_ads_not_selected_text");
        }
        Label label = new Label(adDesc, game.playerState.skin, "normal_text_light_style");
        label.setWrap(true);
        label.setAlignment(Align.center);
        t.i1(label).o(5).z(stack.width - 20).t();

        final TextButton nextButton = new TextButton(game.playerState.bundle.g("setup_finish_setup"),
                game.playerState.skin, "normal_text_btn_style");
        nextButton.y0(485, 60);
        t.i1(nextButton).r(20).z(485).h(60);
        if (game.playerState.localPlayerData.language == 1) {
            nextButton.U1().r(10);
        }
        nextButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                // The order matters: setupComplete is set before the save so the stored data
                // carries it, and the screen switch comes last.
                game.playerState.localPlayerData.setupComplete = true;
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
                game.setScreen(new MainScreen(game));
            }
        });
    }

}
