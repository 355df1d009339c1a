/*
 * Base for a player thread that holds a volatile grouping state, turn and card counters starting
 * at zero, and its own analyzer instance.
 */
package marriage.local;

import app.game.state.GroupingState;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;

public abstract class AbstractAnalyzedPlayer extends GameEventThread {

    public int turnsTaken;
    public int cardsPlayed;
    public volatile GroupingState state;
    public FlashCardsAnalyzer analyzer;

    public AbstractAnalyzedPlayer() {
        analyzer = new FlashCardsAnalyzer();
        cardsPlayed = 0;
        turnsTaken = 0;
    }

}
