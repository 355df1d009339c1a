package app.menu;

import app.game.MarriageGame;

/**
 * Bottom bar under the account page during setup: a back button to the language step.
 */
public class AccountBackPage extends GameMenuScreen {

    public AccountBackPage(MarriageGame game, PageStack stack) {
        super(game, stack, 100);
    }
}
