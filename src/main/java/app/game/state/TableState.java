/*
 * Mutable holder for a round at the table: players by key, leader and current indexes from -1,
 * lead suit, deadline, rank and winner index.
 */
package app.game.state;

import java.util.HashMap;

public class TableState {
    public HashMap<Integer , RoundPlayer> players = new HashMap<Integer, RoundPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
    public int leadSuit = 0;
    public boolean multiRound = false;
    public long deadline;
    public int rank = 0;
    public int winnerIndex = 0;
}
