/*
 * Base for a player thread that holds a volatile bidding state and its own sequence evaluator.
 */
package marriage.local;

import app.core.SequenceEvaluator;
import app.game.state.BiddingState;

public abstract class AbstractSeatPlayer extends GameEventThread {

    public volatile BiddingState state;
    public SequenceEvaluator evaluator;

    public AbstractSeatPlayer() {
        evaluator = new SequenceEvaluator();
    }

}
