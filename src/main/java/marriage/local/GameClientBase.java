package marriage.local;

import app.core.MeldChecker;
import app.game.state.GameState;

/**
 * Event thread of a Dhumbal game: holds the GameState, the MeldChecker rules and the game settings
 * that the caller sets before the thread starts.
 */
public abstract class GameClientBase extends GameEventThread {
    public volatile GameState state;
    public MeldChecker rules = new MeldChecker();

    /** A hand worth at most this may declare. */
    public int declareLimit;
    /** Cards dealt to each player. */
    public int handSize;
    /** Passed to ScoringPlayer.computeHandValue. */
    public boolean jokerRule;
    /** Two jokers are added to the deck. */
    public boolean jokers;
    public boolean eliminationMode;
    /** A total at or above this eliminates the player. */
    public int eliminationScore;
    public int winnerCoins;
    public int loserCoins;
    public String roomId;
    public boolean allRoundsVisible;
}
