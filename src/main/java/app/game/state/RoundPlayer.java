/*
 * Player in a trick round: per-key float scores, bid, weight, tricks taken and the card played.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.HashMap;

public class RoundPlayer extends PlayerBase {
    public HashMap<Integer , Float> scores = new HashMap<Integer, Float>();
    public int bid;
    public float weight;
    public int tricks;
    public Card playedCard;

}
