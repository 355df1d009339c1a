package marriage.local;

import app.core.MarriageVerifier;
import app.game.state.FullGameState;
import app.platform.ChatLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Event thread of a Marriage game played with other devices (nearby host, nearby client, online):
 * holds the FullGameState, the rules that score it, the last results and the settings that the
 * caller sets before the thread starts.
 */
public abstract class AbstractRoomClient extends GameEventThread {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    public volatile FullGameState gameState;
    public MarriageVerifier rules = new MarriageVerifier();
    /** One map per seat, from MarriageVerifier.buildPlayerResults after a declaration. */
    public List<HashMap<String, String>> scoreHistory;

    public ChatLog helper;
    public boolean assistedAction;
    public int gameMode;
    public int coinsPerPoint;
    public boolean oneClickFinish;
}
