/*
 * Ranks three-card hands. getCategory puts each hand into one of six categories by testing, in
 * order, three equal numbers, a run that is also one color, a run, one color, a pair, and none of
 * these. compareHands lets the higher category win; when both hands share a category, it passes
 * them to the tie-breaker for that category. Card number 1 stands for the ace, which the
 * tie-breakers lift above the king when ranking pairs, top cards, runs and trials. Several helpers
 * sort the caller's lists in place, so hands come back reordered.
 */
package com.quadenor.games.marriage.majdurs;

import com.quadenor.games.marriage.models.Card;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlashCardsAnalyzer {

    /**
     * Orders cards by raw number ascending, so an ace (1) comes first; the result is the
     * difference, e.g. 3 against 12 gives -9.
     */
    private Comparator<Card> cardNumberComparator = new Comparator<Card>() {

        @Override
        public int compare(Card c1, Card c2) {

            int c1Number = c1.number;
            int c2Number = c2.number;
            return c1Number - c2Number;
        }
    };

    /**
     * Orders by number but puts an ace (1) after every other number: 1 against 13 returns 1, 13
     * against 1 returns -1, and other pairs return their difference.
     */
    private Comparator<Card> cardRankComparator = new Comparator<Card>() {

        @Override
        public int compare(Card c1, Card c2) {

            int c1Number = c1.number;
            int c2Number = c2.number;
            if (c1Number == c2Number)
                return 0;
            else if (c1Number == 1)
                return 1;
            else if (c2Number == 1)
                return -1;
            else
                return c1Number - c2Number;
        }
    };

    /**
     * Expects two three-card hands that each hold a pair. Sorting ascending puts the pair at
     * indexes 0-1 or 1-2 and the odd card, the kicker, at the other end.
     */
    private FlashHandWinner comparePairHands(List<Card> hand1, List<Card> hand2) {

        Collections.sort(hand1, cardNumberComparator);
        Collections.sort(hand2, cardNumberComparator);

        int pair1Number, kicker1Number;
        int pair2Number, kicker2Number;
        // If indexes 0 and 1 differ, the pair is at 1-2 and the kicker is at 0; e.g. [3,7,7] gives
        // pair 7 and kicker 3.
        if (hand1.get(0).number == hand1.get(1).number) {
            pair1Number = hand1.get(0).number;
            kicker1Number = hand1.get(2).number;
        } else {
            pair1Number = hand1.get(1).number;
            kicker1Number = hand1.get(0).number;
        }
        if (hand2.get(0).number == hand2.get(1).number) {
            pair2Number = hand2.get(0).number;
            kicker2Number = hand2.get(2).number;
        } else {
            pair2Number = hand2.get(1).number;
            kicker2Number = hand2.get(0).number;
        }

        // Maps numbers onto a scale where the ace is highest: ace becomes 13, 2 becomes 1 and king
        // (13) becomes 12, so a pair of aces beats a pair of kings.
        int pair1Rank = (pair1Number == 1) ? 13 : pair1Number - 1;
        int pair2Rank = (pair2Number == 1) ? 13 : pair2Number - 1;

        if (pair1Rank > pair2Rank)
            return FlashHandWinner.FIRST_CARDS;
        else if (pair2Rank > pair1Rank)
            return FlashHandWinner.SECOND_CARDS;
        else {
            int kicker1Rank = (kicker1Number == 1) ? 13 : kicker1Number - 1;
            int kicker2Rank = (kicker2Number == 1) ? 13 : kicker2Number - 1;
            if (kicker1Rank > kicker2Rank)
                return FlashHandWinner.FIRST_CARDS;
            else if (kicker2Rank > kicker1Rank)
                return FlashHandWinner.SECOND_CARDS;
            else
                return FlashHandWinner.CARDS_EQUAL;
        }
    }

    /**
     * Compares from the top card down. The rank comparator sorts an ace last, so index 2 holds the
     * highest card. Both lists are reordered in place.
     */
    private FlashHandWinner compareHighCards(List<Card> hand1, List<Card> hand2) {

        Collections.sort(hand1, cardRankComparator);
        Collections.sort(hand2, cardRankComparator);

        // The ace is lifted to 14 so it outranks a king's 13.
        int c1HighCard = (hand1.get(2).number == 1) ?
                14 : hand1.get(2).number;
        int c2HighCard = (hand2.get(2).number == 1) ? 14 :
                hand2.get(2).number;

        if (c1HighCard > c2HighCard)
            return FlashHandWinner.FIRST_CARDS;
        else if (c2HighCard > c1HighCard)
            return FlashHandWinner.SECOND_CARDS;

        // When the top cards tie, the middle cards and then the lowest cards decide by raw number,
        // with no ace mapping at these positions.
        if (hand1.get(1).number > hand2.get(1).number)
            return FlashHandWinner.FIRST_CARDS;
        else if (hand2.get(1).number > hand1.get(1).number)
            return FlashHandWinner.SECOND_CARDS;

        if (hand1.get(0).number > hand2.get(0).number)
            return FlashHandWinner.FIRST_CARDS;
        else if (hand2.get(0).number > hand1.get(0).number)
            return FlashHandWinner.SECOND_CARDS;
        else
            return FlashHandWinner.CARDS_EQUAL;
    }

    /**
     * Scores each run by its top card after an ascending sort. A-Q-K ([1,12,13]) scores 14, A-2-3
     * ([1,2,3]) scores 13, and any other run scores its top number minus 1, e.g. J-Q-K scores 12.
     * So A-2-3 sits between J-Q-K and A-Q-K.
     */
    private FlashHandWinner compareSequenceHands(List<Card> hand1, List<Card> hand2) {

        Collections.sort(hand1, cardNumberComparator);
        Collections.sort(hand2, cardNumberComparator);

        int c1HighCard, c2HighCard;
        if (hand1.get(0).number == 1 && hand1.get(2).number == 13)
            c1HighCard = 14;
        else if (hand1.get(0).number == 1 && hand1.get(2).number == 3)
            c1HighCard = 13;
        else
            c1HighCard = hand1.get(2).number - 1;
        if (hand2.get(0).number == 1 && hand2.get(2).number == 13)
            c2HighCard = 14;
        else if (hand2.get(0).number == 1 && hand2.get(2).number == 3)
            c2HighCard = 13;
        else
            c2HighCard = hand2.get(2).number - 1;

        if (c1HighCard > c2HighCard)
            return FlashHandWinner.FIRST_CARDS;
        else if (c2HighCard > c1HighCard)
            return FlashHandWinner.SECOND_CARDS;
        else
            return FlashHandWinner.CARDS_EQUAL;
    }

    /**
     * True when the numbers are consecutive after an ascending sort, or when they are ace, queen,
     * king. The caller's list is sorted in place, so getCategory leaves non-trial hands ordered by
     * number.
     */
    private boolean isRun(List<Card> list) {

        boolean isRun = true;

        Collections.sort(list, cardNumberComparator);

        // Check usual set of cards
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).number != (list.get(i - 1).number + 1)) {
                isRun = false;
                break;
            }
        }

        // Check for weird A 12 K
        if (!isRun) {

            // The ace sorts first as 1, so ace-queen-king shows up as [1,12,13] and fails the step
            // check; ace-2-3 already passes it.
            if (list.get(0).number == 1
                    && list.get(1).number == 12
                    && list.get(2).number == 13) {
                isRun = true;
            }
        }

        return isRun;
    }

    /**
     * True when all three cards hold the same color value, compared with ==.
     */
    private boolean isColor(List<Card> list) {

        return list.get(0).color == list.get(1).color
                && list.get(1).color == list.get(2).color;
    }

    /**
     * Classifies both hands and lets the higher category rank win outright. Only hands of the same
     * category reach the tie-breaker for that category. The helpers reorder the passed lists.
     */
    public FlashHandWinner compareHands(List<Card> hand1, List<Card> hand2) {

        FlashHandWinner winner = null;

        FlashTopLevelCategory cat1 = getCategory(hand1);
        FlashTopLevelCategory cat2 = getCategory(hand2);

        if (cat1 != cat2) {
            if (cat1.getRank() > cat2.getRank())
                winner = FlashHandWinner.FIRST_CARDS;
            else
                winner = FlashHandWinner.SECOND_CARDS;
            return winner;
        }

        switch (cat1) {
            case TRIAL:
                // An ace trial is tested for hand 1 first, then for hand 2; otherwise the higher
                // number wins, so aces outrank kings here as well.
                if (hand1.get(0).number == 1)
                    winner = FlashHandWinner.FIRST_CARDS;
                else if (hand2.get(0).number == 1)
                    winner = FlashHandWinner.SECOND_CARDS;
                else if (hand1.get(0).number > hand2.get(0).number)
                    winner = FlashHandWinner.FIRST_CARDS;
                else
                    winner = FlashHandWinner.SECOND_CARDS;
                break;
            // DAB and RUN share the run tie-breaker, and COLOR and NORMAl share the high-card one.
            case DAB:
            case RUN:
                winner = compareSequenceHands(hand1, hand2);
                break;
            case COLOR:
                winner = compareHighCards(hand1, hand2);
                break;
            case JUT:
                winner = comparePairHands(hand1, hand2);
                break;
            case NORMAl:
                winner = compareHighCards(hand1, hand2);
                break;
        }
        return winner;
    }

    /**
     * Tests categories from highest to lowest and returns the first match. Expects at least three
     * cards, because indexes 0 to 2 are read directly.
     */
    public FlashTopLevelCategory getCategory(List<Card> list) {

        FlashTopLevelCategory category;

        if (list.get(0).number == list.get(1).number && list.get(1).number == list.get(2).number) {
            category = FlashTopLevelCategory.TRIAL;
        } else {

            boolean isRun = isRun(list);
            boolean isColor = isColor(list);

            if (isRun && isColor) {
                category = FlashTopLevelCategory.DAB;
            } else if (isRun) {
                category = FlashTopLevelCategory.RUN;
            } else if (isColor) {
                category = FlashTopLevelCategory.COLOR;
            } else if (list.get(0).number == list.get(1).number
                    || list.get(1).number == list.get(2).number
                    || list.get(2).number == list.get(0).number) {
                // This branch is reached only without a run or a color, so any two equal numbers
                // make the pair category; three equal numbers were already taken as TRIAL.
                category = FlashTopLevelCategory.JUT;
            } else {
                category = FlashTopLevelCategory.NORMAl;
            }
        }
        return category;
    }

    /**
     * Result of compareHands: which hand wins, or a tie.
     */
    public enum FlashHandWinner {
        FIRST_CARDS,
        SECOND_CARDS,
        CARDS_EQUAL
    }

    /**
     * Hand categories with their strengths. compareHands compares these numbers, from TRIAL at 6
     * down to NORMAl at 1.
     */
    public enum FlashTopLevelCategory {
        TRIAL(6),
        DAB(5),
        RUN(4),
        COLOR(3),
        JUT(2),
        NORMAl(1);

        private final int rank;

        FlashTopLevelCategory(int rank) {
            this.rank = rank;
        }

        /**
         * Returns the int rank widened to a double.
         */
        public double getRank() {
            return rank;
        }
    }
}
