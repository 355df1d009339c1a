package app.game.state;

import java.util.HashMap;

/**
 * Round table state. leaderIndex and currentIndex stay -1 until they are assigned.
 */
public class TableState {
    public HashMap<Integer , RoundPlayer> players = new HashMap<Integer, RoundPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
    public int round = 0;
    public boolean started = false;
    public long timestamp;
    public int dealer = 0;
    public int pot = 0;
}
