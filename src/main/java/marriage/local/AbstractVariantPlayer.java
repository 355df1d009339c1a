/*
 * Base for a player thread that holds a volatile full game state and its own verifier, along with
 * variant settings: joker use, elimination mode, a deck count defaulting to one, score history, a
 * chat log and play-assist flags.
 */
package marriage.local;

import app.core.MarriageVerifier;
import app.game.state.FullGameState;
import app.platform.ChatLog;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractVariantPlayer extends GameEventThread {

    public MarriageVerifier helper;
    public volatile FullGameState state;

    public boolean useJokers;
    public boolean eliminationMode;

    public int deckCount = 1;

    public List<HashMap<String, String>> scoreHistory;

    public ChatLog chatLog;

    public boolean paused2 = false;
    public boolean gameStarted = false;
    public int coinsPerPoint;
    public boolean assistedAction;
    public boolean oneClickFinish;

    public AbstractVariantPlayer() {
        helper = new MarriageVerifier();
    }
}
