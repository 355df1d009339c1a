/*
 * Mutable holder for a trick phase: trump card, declared players by Integer key, leader and
 * current indexes starting at -1.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.HashMap;

public class TrickState {
    public Card trump;
    public HashMap<Integer , DeclaredPlayer> players = new HashMap<Integer, DeclaredPlayer>();
    public int leaderIndex = -1;
    public int currentIndex = -1;
    public boolean finished = false;
}
