package app.game.state;

import java.util.HashMap;

/**
 * Turn snapshot of the table. Both indexes stay -1 until they are assigned.
 */
public class TableSnapshot {
    public int roundIndex;
    public int turnIndex;
    public long timestamp;
    public HashMap<Integer , AnalyzedPlayer> players = new HashMap<Integer , AnalyzedPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;

}
