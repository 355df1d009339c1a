/*
 * Mutable holder for a full game: players by Integer key, leader and current indexes from -1,
 * timestamp, deck, table cards, trump card, discard pile and flags.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullGameState {
    public HashMap<Integer , DeclarationPlayer> players = new HashMap<Integer, DeclarationPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
    public long timestamp;

    public Deck deck;
    public List<Card> tableCards;
    public Card trumpCard;
    public List<Card> discards = new ArrayList<Card>();
    public Card lastCard = null;
    public boolean started = false;


}
