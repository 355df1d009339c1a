/*
 * Finds pairs of equal numbers by sorting the cards and comparing neighbours.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class PairFinder {

    /**
     * Sorts the caller's list in place and needs at least one card, because the first next() has
     * no check. Colors are not compared. After a pair, the scan restarts from the following card,
     * so 2,2,2,5,5 yields 2,2,5,5 and the third 2 stays unpaired.
     */
    public List<Card> findPairs(List<Card> cards) {
        Collections.sort(cards, CardNumberComparator.getInstance());
        ListIterator<Card> iterator = cards.listIterator();
        List<Card> result = new ArrayList<>();

        Card previous = iterator.next();
        while (iterator.hasNext()) {
            Card current = iterator.next();
            if (previous.number == current.number) {
                result.add(previous);
                result.add(current);
                if (iterator.hasNext()) {
                    previous = iterator.next();
                }
            } else {
                previous = current;
            }
        }
        return result;
    }
}
