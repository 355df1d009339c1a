/*
 * Mutable holder for a grouping phase: grouped players and scores, both by Integer key, and
 * indexes starting at -1.
 */
package app.game.state;

import java.util.HashMap;

public class GroupingState {
    public HashMap<Integer , GroupedPlayer> groupsByPlayer = new HashMap<Integer, GroupedPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
    public HashMap<Integer, Integer> scoreMap = new HashMap<Integer, Integer>();
}
