/*
 * Builds a page covering the stack's area that shows a proposed player name and lets the player
 * replace it. On continue, the page stores the name in the local player data and pops itself. The
 * name passes through toPlayerName when the dialog opens and again after each change, so the label
 * and the saved value follow the same rules. The playerName field is the only state the two click
 * handlers share: the change handler writes it and the continue handler reads it.
 */
package app.menu;

import app.core.LocalStorage;
import app.game.MarriageGame;
import platform.AppLog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Offers the signed-in account's name as the player's name. The player may change it first; the
 * continue button stores it by the settings page's rules and goes back.
 */
public class NameDialog extends DialogBase {
    private String playerName;

    public NameDialog(final MarriageGame game, final PageStack stack, String name) {
        setWidth(stack.width);
        setHeight(stack.height);
        setPosition(stack.x, stack.y);
        // Normalized at once, so a passed name such as "ABCDEFGHIJKL" is shown as "Abcdefghij" and
        // a null name as "Guest".
        playerName = toPlayerName(name);

        Table root = new Table();
        root.h1(true);
        addActor(root);

        final Label nameLabel = new Label(playerName, game.playerState.skin, "content_title_style");
        root.i1(nameLabel).r(25).d(2).t();

        TextButton changeBtn = new TextButton(game.playerState.bundle.g("settings_name"), game.playerState.skin,
                "normal_text_btn_style");
        changeBtn.y0(250, 60);
        root.i1(changeBtn).r(25).q(25).z(250).h(60);
        changeBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                AppLog.input.a(new Input.a_2() {
                    @Override
                    public void a(final String text) {
                        // Writing the field, not just the label, is what lets the continue handler
                        // save the changed name; the b handler leaves both untouched.
                        playerName = toPlayerName(text);
                        nameLabel.setText(playerName);
                    }

                    @Override
                    public void b() {
                    }
                }, game.playerState.bundle.g("account_player_name"), playerName, "");
            }
        });

        TextButton continueBtn = new TextButton(game.playerState.bundle.g("setup_continue"), game.playerState.skin,
                "normal_text_btn_style");
        continueBtn.y0(250, 60);
        root.i1(continueBtn).r(25).z(250).h(60).t();
        if (game.playerState.localPlayerData.language == 1) {
            changeBtn.U1().r(10);
            continueBtn.U1().r(10);
        }
        continueBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                // Read at click time, so the last change wins; the data is written to local
                // storage before the page is popped.
                game.playerState.localPlayerData.selfPlayerName = playerName;
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
                stack.popPage();
            }
        });
    }

    /**
     * The settings page's name rules: at most 10 characters, "Guest" when empty, lower case with
     * the first letter raised.
     */
    static String toPlayerName(String text) {
        String selectedText = text == null ? "" : text;
        // The cut comes before the empty check and the case change: "PLAYER ONE!" (11 characters)
        // becomes "PLAYER ONE", then "Player one".
        if (selectedText.length() > 10) {
            selectedText = selectedText.substring(0, 10);
        }
        // A string can only be empty here if it was empty or null to begin with, and the fallback
        // keeps the substring below from failing on a zero-length string.
        if (selectedText.length() == 0) {
            selectedText = "Guest";
        }
        selectedText = selectedText.toLowerCase();
        // Only the first character is raised and the rest stays lower case, so "GUEST" or "guest"
        // both end as "Guest".
        return selectedText.substring(0, 1).toUpperCase() + selectedText.substring(1);
    }
}
