/*
 * Common player fields shared by every phase: seat, active flag, name defaulting to "Guest",
 * profile strings and the card hand.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.List;

public abstract class PlayerBase {
    public int seat;
    public boolean isActive;
    public String name = "Guest";
    public String firstName;
    public String email;
    public String avatar;
    public List<Card> hand;
}
