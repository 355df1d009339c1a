/*
 * Base for a player thread with a finished flag, a volatile trick tracker and a pair finder
 * created per instance, and a five-player default.
 */
package marriage.local;

import app.core.PairFinder;
import app.game.state.TrickState;

public abstract class AbstractRoundPlayer extends GameEventThread {

    public boolean finished;
    public volatile TrickState tracker;
    public PairFinder deckBuilder;
    public int maxPlayers = 5;

    public AbstractRoundPlayer() {
        tracker = new TrickState();
        deckBuilder = new PairFinder();
    }
}
