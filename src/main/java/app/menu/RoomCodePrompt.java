/*
 * This click listener for the join button keeps the menu, game, host and mode. On click it opens
 * the platform text input with a title in the current language, and the typed text goes to a new
 * RoomCodeInputHandler.
 */
package app.menu;

import app.game.MarriageGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RoomCodePrompt extends ClickListener {
    final PrivateRoomMenu menu;
    final MarriageGame game;
    final PageStack host;
    final int mode;

    RoomCodePrompt(PrivateRoomMenu menu, MarriageGame game, PageStack host, int mode) {
        this.menu = menu;
        this.game = game;
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Language value 1 gets the Devanagari title; any other value gets the English one.
        String title = game.playerState.localPlayerData.language == 1 ? "कोठाको कोड टाइप गर्नुहोस्"
                : "Enter Room Code";
        Gdx.input.getTextInput(new RoomCodeInputHandler(this), title, "",
                "");
    }
}
