/*
 * Player whose cards are held as numbered groups, with a flag for having grouped.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.HashMap;
import java.util.List;

public class GroupedPlayer extends PlayerBase {
    public boolean grouped = false;
    public HashMap<Integer, List<Card>> groups;
}
