/*
 * Pairs cards that share a number but differ in color. A card whose number equals tunellaRank, or
 * whose code is 55, counts as a joker that can cover a card left without a partner. countUnmatched
 * works on a copy and returns how many cards stay unpaired once jokers cover leftovers. groupMelds
 * consumes the caller's list and returns the groups themselves, jokers included. Both sort the
 * non-joker cards with CardNumberComparator before pairing.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MeldFinder {

    /**
     * Example: two 3s of different colors, a 7, a 9 and one joker. The 3s pair, 7 and 9 remain,
     * the joker covers one of them, and 1 is returned. The result is 0 whenever the jokers are at
     * least as many as the remaining cards.
     */
    public int countUnmatched(List<Card> melds, int tunellaRank, Card showCard) {
        List<Card> list = new ArrayList<>(melds);
        if (showCard != null)
            list.add(showCard);
        Iterator<Card> iterator = list.iterator();
        int numJokers = 0;
        while (iterator.hasNext()) {
            Card c = iterator.next();
            if (c.number == tunellaRank || c.getCode() == 55) {
                numJokers++;
                iterator.remove();
            }
        }

        if (list.size() <= numJokers) {
            return 0;
        }

        //sort by number
        Collections.sort(list, CardNumberComparator.getInstance());
        iterator = list.iterator();
        while (iterator.hasNext()) {
            Card c1 = iterator.next();
            for (int i = 0; i < list.size(); i++) {
                Card c2 = list.get(i);
                // Moves the match next to c1, then removes both.
                if (c1.number == c2.number && c1.color != c2.color) {
                    // swap only replaces elements, so the iterator stays usable. After c1 is
                    // removed, the next element is the moved match, which the second remove drops.
                    Collections.swap(list, list.indexOf(c1) + 1, i);
                    iterator.remove();
                    iterator.next();
                    iterator.remove();
                    break;
                }
            }
        }

        if (list.size() <= numJokers) {
            return 0;
        }

        // Each joker cancels one leftover. Which ones it cancels does not matter, because only the
        // count is returned.
        while (numJokers != 0) {
            numJokers--;
            list.remove(0);
        }

        return list.size();
    }

    /**
     * Changes melds itself: jokers and every card placed in a group are removed. Afterwards the
     * list holds only the leftovers no joker took, and these are not part of the result.
     */
    public List<List<Card>> groupMelds(List<Card> melds, int tunellaRank) {
        List<Card> listJoker = new ArrayList<>();
        List<List<Card>> finalResult = new ArrayList<>();

        Iterator<Card> iterator = melds.iterator();
        while (iterator.hasNext()) {
            Card c = iterator.next();
            if (c.number == tunellaRank || c.getCode() == 55) {
                listJoker.add(c);
                iterator.remove();
            }
        }

        Collections.sort(melds, CardNumberComparator.getInstance());
        iterator = melds.iterator();
        while (iterator.hasNext()) {
            Card c1 = iterator.next();
            for (int i = 0; i < melds.size(); i++) {
                Card c2 = melds.get(i);
                if (c1.number == c2.number && c1.color != c2.color) {
                    Collections.swap(melds, melds.indexOf(c1) + 1, i);
                    iterator.remove();
                    iterator.next();
                    iterator.remove();
                    List<Card> currentResult = new ArrayList<>();
                    currentResult.add(c1);
                    currentResult.add(c2);
                    finalResult.add(currentResult);
                    break;
                }
            }
        }

        // With nothing left over, two or four jokers pair with each other. In other cases each
        // joker takes a leftover card, and jokers beyond the leftovers pair with each other.
        if (listJoker.size() == 2 && melds.size() == 0) {
            List<Card> currentResult = new ArrayList<>();
            currentResult.add(listJoker.remove(0));
            currentResult.add(listJoker.remove(0));
            finalResult.add(currentResult);
            return finalResult;
        }

        if (listJoker.size() == 4 && melds.size() == 0) {
            List<Card> currentResult = new ArrayList<>();
            currentResult.add(listJoker.remove(0));
            currentResult.add(listJoker.remove(0));
            finalResult.add(currentResult);

            currentResult = new ArrayList<>();
            currentResult.add(listJoker.remove(0));
            currentResult.add(listJoker.remove(0));
            finalResult.add(currentResult);
            return finalResult;
        }

        // Each joker takes the lowest-numbered leftover first, and a single joker with nothing
        // left forms a one-card group. Example: 3 jokers and 1 leftover give [joker, leftover] and
        // [joker, joker].
        while (listJoker.size() != 0) {
            List<Card> currentResult = new ArrayList<>();
            currentResult.add(listJoker.remove(0));
            if (melds.size() != 0)
                currentResult.add(melds.remove(0));
            else if (listJoker.size() != 0)
                currentResult.add(listJoker.remove(0));
            finalResult.add(currentResult);
        }
        return finalResult;
    }
}
