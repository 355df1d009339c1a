/*
 * Base for a player thread that holds a volatile table state, two requirement flags, its own card
 * picker and an initially empty map of point counts.
 */
package marriage.local;

import app.core.CardPicker;
import app.game.state.TableState;

import java.util.HashMap;

public abstract class AbstractMatchPlayer extends GameEventThread {

    public volatile TableState state;
    public boolean faceCardRequired;
    public boolean spaceCardRequired;
    public CardPicker scoringEngine = new CardPicker();
    public HashMap<Integer, Integer> pointCounts;

    public AbstractMatchPlayer() {
        pointCounts = new HashMap<Integer, Integer>();
    }
}
