package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state of one game. Players are looked up by integer key.
 */
public class GameState {
    public long startTime;
    public HashMap<Integer, ScoringPlayer> players = new HashMap<Integer, ScoringPlayer>();
    public Deck deck;
    public List<Card> discards;
    public List<Card> hand;
    /**
     * -1 means no player has taken a turn yet.
     */
    public int currentPlayer = -1;
    public int previousPlayer = -1;
    public boolean finished = false;
    public int roundNumber;
    public boolean roundOver = false;

    public GameState() {
        // Only discards starts as an empty list. The deck and hand stay null until they are
        // assigned.
        this.discards = new ArrayList<Card>();
    }
}
