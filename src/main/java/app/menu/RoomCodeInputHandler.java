/*
 * Receives the typed room code. A null or empty code shows an alert through the prompt's host, and
 * any other code goes to a RoomCodeJoinTask; cancelling does nothing.
 */
package app.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

class RoomCodeInputHandler implements Input.TextInputListener {
    final RoomCodePrompt prompt;

    RoomCodeInputHandler(RoomCodePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void input(String code) {
        // Only null and length 0 are rejected; whitespace is passed on untrimmed.
        if (code == null || code.length() == 0) {
            prompt.host.showAlert(prompt.game.playerState.bundle.g("marriage_online_private_room_code_enter"));
        } else {
            // open the room page on the render thread
            Gdx.app.postRunnable(new RoomCodeJoinTask(this, code));
        }
    }

    @Override
    public void canceled() {
    }
}
