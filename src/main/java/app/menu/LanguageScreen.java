/*
 * Builds the first setup page. A single toggle switches the game between language values 0 and 1,
 * and a continue button moves on to the account page. The toggle's listener flips
 * localPlayerData.language, reloads fonts through playerState, rebuilds the continue button's
 * style and text, and swaps the main screen's title label for a new one. The new title is placed
 * relative to the old label's original position. Continue pushes an AccountPage with an
 * AccountBackPage onto the stack and then calls hideTopPage. Language changes are kept in memory
 * only; nothing here is saved.
 */
package app.menu;

import app.game.MarriageGame;
import g2.h_2;
import g2.k_2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quadenor.games.marriage.resources.LocalPlayerData;

public class LanguageScreen extends DialogBase {
    /**
     * The outer table is assigned once by buildLayout and added as this dialog's child.
     */
    private Table root;

    /**
     * The dialog is sized to the stack first so that widths derived from stack.width match it.
     */
    public LanguageScreen(final MarriageGame game, final PageStack stack) {
        setWidth(stack.width);
        setHeight(stack.height);
        setPosition(stack.x, stack.y);
        buildLayout(game, stack);
    }

    private void buildLayout(final MarriageGame game, final PageStack stack) {
        root = new Table();
        root.h1(true);
        addActor(root);

        // Both title styles use titleColor; the left half uses boldFont and the right half uses
        // dashFont.
        Label.LabelStyle defLabelStyle = new Label.LabelStyle(game.playerState.boldFont, game.playerState.titleColor);
        Label.LabelStyle nameStyle = new Label.LabelStyle(game.playerState.dashFont, game.playerState.titleColor);

        Label text = new Label("Select Language /", defLabelStyle);
        text.setWrap(true);
        text.setAlignment(Align.right);
        // Each title half takes half the stack width, for example 300 of a 600-wide stack. One
        // half is right-aligned and the other left-aligned so the two meet in the middle.
        root.i1(text).z(stack.width / 2);

        Label subtitle = new Label(" efiff 5fGg'xf];\\ ", nameStyle);
        subtitle.setWrap(true);
        subtitle.setAlignment(Align.left);
        root.i1(subtitle).z(stack.width / 2).r(8).t();

        final k_2 checkDrawable = new k_2(game.playerState.sliderEnable);
        final k_2 uncheckDrawable = new k_2(game.playerState.sliderDisable);

        Label.LabelStyle engStyle = new Label.LabelStyle(game.playerState.boldFont, game.playerState.textColor);
        Label.LabelStyle dashStyle = new Label.LabelStyle(game.playerState.dashFont, game.playerState.textColor);

        Label english = new Label("English", engStyle);
        Label secondLabel = new Label("g]kfnL", dashStyle);

        final Table table = new Table();

        final TextButton continueBtn = new TextButton(game.playerState.bundle.g("setup_continue"), game.playerState.skin,
                "normal_text_btn_style");
        continueBtn.y0(250, 60);

        // The title position is captured once, when the layout is built. Every later toggle
        // therefore places the new title relative to this original spot rather than the previous
        // replacement, which keeps the -10 and +3 offsets from piling up.
        final float x = stack.mainScreen.titleLabel.getX();
        final float y = stack.mainScreen.titleLabel.getY();

        // The row is built left to right: English label, ukFlag image, toggle, nepalFlag image,
        // second label.
        table.i1(english).q(25);

        Image uk = new Image(game.playerState.ukFlag);
        uk.y0(55, 55);
        table.i1(uk).z(55).h(55).q(10);

        final com.badlogic.gdx.scenes.scene2d.ui.e_2 toggle;
        // Value 0 starts with the sliderDisable drawable, and any other value starts with
        // sliderEnable.
        if (game.playerState.localPlayerData.language == 0) {
            toggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckDrawable);
        } else {
            toggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkDrawable);
        }
        toggle.y0(87, 40);
        table.i1(toggle).z(87).h(40);

        toggle.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float posn1, float posn2) {
                LocalPlayerData data = game.playerState.localPlayerData;
                // Only 0 and 1 are written here: 0 becomes 1 and anything else becomes 0, so an
                // unexpected stored value resets to 0 on the first tap.
                if (data.language == 0) {
                    data.language = 1;
                    toggle.T1().p = checkDrawable;
                } else {
                    data.language = 0;
                    toggle.T1().p = uncheckDrawable;
                }
                // Fonts are reloaded before the new button style is built, because the style reads
                // playerState.headingFont after the reload.
                game.playerState.loadFonts();
                // text changed
                TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                        new h_2(game.playerState.buttonPatch),
                        new h_2(game.playerState.buttonPressedPatch), null,
                        game.playerState.headingFont);
                continueBtn.Q1(style);
                continueBtn.X1(game.playerState.bundle.g("setup_continue"));
                // Both branches are set explicitly because the same button lives across toggles;
                // setting only the value 1 case would leave the 10 in place after switching back
                // to 0.
                if (game.playerState.localPlayerData.language == 1) {
                    continueBtn.U1().r(10);
                } else {
                    continueBtn.U1().r(0);
                }
                // The new label is stored back into stack.mainScreen.titleLabel so that the next
                // toggle acts on it and not on the one added by this step.
                stack.mainScreen.titleLabel.k0();
                stack.mainScreen.titleLabel = new Label(game.playerState.bundle.g("setup_title_language"),
                        game.playerState.skin,
                        "main_title_style");
                stack.mainScreen.titleLabel.setWidth(580);
                stack.mainScreen.titleLabel.setAlignment(Align.center);
                stack.mainScreen.titleLabel.setX(x);
                // For example, with an original y of 100, language 1 puts the title at 90 and
                // language 0 puts it at 103.
                if (game.playerState.localPlayerData.language == 1) {
                    stack.mainScreen.titleLabel.setY(y - 10);
                } else {
                    stack.mainScreen.titleLabel.setY(y + 3);
                }
                stack.mainScreen.stage.P(stack.mainScreen.titleLabel);
            }
        });

        Image nepalIcon = new Image(game.playerState.nepalFlag);
        nepalIcon.y0(43, 55);
        table.i1(nepalIcon).z(43).h(55).p(10);

        table.i1(secondLabel).p(25).r(8);
        root.i1(table).d(2).r(25).t();

        root.i1(continueBtn).d(2).r(50).z(250).h(60);
        if (game.playerState.localPlayerData.language == 1) {
            continueBtn.U1().r(10);
        }
        continueBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float arg1, float arg2) {
                // Each click builds a fresh AccountPage, passing true, together with its back
                // page. hideTopPage runs only after the push.
                AccountPage screen = new AccountPage(game, stack, true);
                AccountBackPage beforeScreen = new AccountBackPage(game, stack);
                stack.pushPage(screen, beforeScreen, game.playerState.bundle.g("setup_title_account"));
                stack.hideTopPage();
            }
        });

        // A pending ad from the helper is shown as soon as the layout is built, during
        // construction rather than on any click.
        if (game.helper.hasPendingAd()) {
            game.helper.showPendingAd();
        }
    }
}
