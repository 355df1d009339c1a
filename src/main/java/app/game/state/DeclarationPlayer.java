/*
 * Per-player state for a declaration round: status flags, a points tally from 0, a locked flag,
 * and per-instance empty lists for trick cards, melds, sets, pending and discarded cards.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.List;

public class DeclarationPlayer extends PlayerBase {

    public boolean isLeader = false;
    public boolean hasShown = false;
    public boolean hasMarriage = false;
    public boolean hasRun = false;
    public boolean hasDrawn = false;
    public boolean hasPass = false;

    public int points = 0;

    public boolean locked = false;

    public List<Card> trickCards = new ArrayList<Card>();
    public List<List<Card>> melds = new ArrayList<List<Card>>();
    public List<List<Card>> sets = new ArrayList<List<Card>>();
    public List<Card> pending = new ArrayList<Card>();
    public List<Card> discarded = new ArrayList<Card>();
}
