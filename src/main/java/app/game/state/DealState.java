/*
 * Mutable holder for one deal: players by Integer key, leader and dealer indexes starting at -1,
 * joker rank, deck, discard pile, last card and held card.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealState {
    public HashMap<Integer , HandPlayer> players = new HashMap<Integer, HandPlayer>();
    public int leaderIndex = -1;
    public int dealerIndex = -1;
    public boolean finished = false;
    public int jokerRank;
    public Deck deck;
    public List<Card> discards = new ArrayList<Card>();
    public Card lastCard = null;
    public Card heldCard;



}
