/*
 * Picks a card to give up without changing the player's hand: a copy is filtered, sorted by number
 * and stripped of pairs, and the lowest card left is returned.
 */
package app.game.state;

import app.core.CardNumberComparator;
import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExchangeBot extends HandPlayer {
    public Card selectDiscard(int num) {
        List<Card> copy = new ArrayList<Card>(hand);
        Iterator<Card> it = copy.iterator();
        while (it.hasNext()) {
            Card c = it.next();
            // Drops cards numbered num and cards whose code is 55.
            if ((c.number == num) || (c.getCode() == 55))
                it.remove();
        }
        Collections.sort(copy, CardNumberComparator.getInstance());
        // drop pairs of equal numbers in different colors
        it = copy.iterator();
        while(it.hasNext()) {
            Card c = it.next();
            for(int i=0;i<copy.size();i++) {
                Card c1 = copy.get(i);
                if( (c.number == c1.number) && (c.color!=c1.color)) {
                    // Moves the partner just after c so the iterator can remove both; swap only
                    // sets elements, so iteration goes on. Example: 3, 3 of two colors and 5
                    // leaves the 5.
                    Collections.swap(copy, copy.indexOf(c) + 1, i);
                    it.remove();
                    it.next();
                    it.remove();
                    break;
                }
            }
        }
        // Throws IndexOutOfBoundsException when every card was filtered or paired off.
        return copy.get(0);
    }


}
