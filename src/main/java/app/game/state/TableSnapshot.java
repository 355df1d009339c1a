/*
 * Snapshot of a table: pot, stake, start time, analyzed players by Integer key, turn and dealer
 * indexes from -1.
 */
package app.game.state;

import java.util.HashMap;

public class TableSnapshot {
    public int pot;
    public int stake;
    public long startTime;
    public HashMap<Integer , AnalyzedPlayer> players = new HashMap<Integer , AnalyzedPlayer>();
    public int turnIndex = -1;
    public int dealerIndex = -1;
    public boolean inProgress = false;

}
