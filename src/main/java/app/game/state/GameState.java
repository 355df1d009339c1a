/*
 * Holds one game's shared state in public fields for other code to read and set. Only
 * discardedCards is created in the constructor; deck and tableCards stay null until assigned, and
 * currentTurn and dealerIndex start at -1.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameState {
    public long deadlineMillis;
    public HashMap<Integer, ScoringPlayer> players = new HashMap<Integer, ScoringPlayer>();
    public Deck deck;
    public List<Card> discardedCards;
    public List<Card> tableCards;
    public int currentTurn = -1;
    public int dealerIndex = -1;
    public boolean openDeckVisible = false;
    public int winnerIndex;
    public boolean gameEnded = false;

    public GameState() {
        this.discardedCards = new ArrayList<Card>();
    }
}
