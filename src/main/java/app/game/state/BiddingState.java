/*
 * Mutable holder for one bidding phase: players by Integer key, leader and current indexes
 * starting at -1, turn count and deck.
 */
package app.game.state;

import java.util.HashMap;

public class BiddingState {
    public HashMap<Integer , BiddingPlayer> players = new HashMap<Integer, BiddingPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
    public int turn;
    public Deck deck;
}
