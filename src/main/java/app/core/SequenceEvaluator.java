/*
 * Compares the numbers of the first two cards of a list, treating number 1 as 14 for gaps and for
 * betweenness.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;

import java.util.List;

public class SequenceEvaluator {

    /**
     * Counts the ranks strictly between the two cards: 5 and 8 give 2, an ace and 12 give 1, and
     * equal numbers give -1.
     */
    public int getGap(List<Card> hand) {
        int x1 = hand.get(0).number, x2 = hand.get(1).number;
        if (x1 == 1)
            x1 = 14;
        if (x2 == 1)
            x2 = 14;
        return Math.abs(x1 - x2) - 1;
    }

    /**
     * Compares raw numbers, so an ace stays 1 here.
     */
    public boolean matchesEitherRank(List<Card> x, Card randomCard) {
        return x.get(0).number == randomCard.number || x.get(1).number == randomCard.number;
    }

    /**
     * True only if the card lies strictly between the two, in either order. With ace as 14, a 13
     * lies between 12 and an ace.
     */
    public boolean isBetweenRanks(List<Card> x, Card randomCard) {
        int x1 = x.get(0).number, x2 = x.get(1).number, card1 = randomCard.number;
        if (x1 == 1)
            x1 = 14;
        if (x2 == 1)
            x2 = 14;
        if (card1 == 1)
            card1 = 14;

        if ((card1 < x1 && card1 > x2) || (card1 > x1 &&
                card1 < x2)) {
            return true;
        }

        return false;
    }
}
