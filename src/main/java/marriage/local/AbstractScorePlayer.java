/*
 * Base for a player thread that holds a volatile deal state, a stake, a per-player card count and
 * its own meld finder.
 */
package marriage.local;

import app.core.MeldFinder;
import app.game.state.DealState;

public abstract class AbstractScorePlayer extends GameEventThread {

    public volatile DealState state;
    public int stake;
    public int cardsPerPlayer;
    public boolean waiting2;
    public MeldFinder strategy;

    public AbstractScorePlayer() {
        strategy = new MeldFinder();
    }
}
