/*
 * Bot hand evaluation for a flash game. evaluateHand asks the analyzer for the hand's category,
 * sorts the hand by number and sets targetBid from the category and its high cards. decideShow
 * later uses that category's rank with a random roll, so category must be set first, for example
 * by evaluateHand.
 */
package app.game.state;

import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;

import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class HandEvaluatingPlayer extends AnalyzedPlayer {
    public boolean evaluated = false;
    public boolean randomized = false;
    public boolean special = false;
    public int targetBid = 0;
    public int spare = 0;

    /**
     * Orders cards by ascending number only; an ace, number 1, sorts first.
     */
    Comparator<Card> numberComparator = new Comparator<Card>() {
        @Override
        public int compare(Card c1, Card c2) {
            return c1.number - c2.number;
        }
    };

    public boolean evaluateHand(FlashCardsAnalyzer analyzer, Random rand) {
        category = analyzer.getCategory(hand);
        // This local hides the special field, so evaluateHand leaves the field as it was.
        boolean special = true;
        evaluated = true;
        // Sorts the player's own hand; the branches below read index 0 as the lowest number and
        // index 2 as the third, so hands need at least three cards. A null category throws
        // NullPointerException in the switch.
        Collections.sort(hand,numberComparator);
        switch (category) {
            case TRIAL:
            case DAB:
                targetBid = 50;
                break;
            case RUN:
                // An ace as lowest card, or a third card of 10 to 13, raises the target: 10
                // instead of 8 here, 6 instead of 5 for COLOR.
                if ( (hand.get(0).number == 1) || (hand.get(2).number == 13) || (hand.get(2).number == 12) || (hand.get(2).number == 11) || (hand.get(2).number == 10)) {
                    special = true;
                } else {
                    special = false;
                }
                if (special) {
                    targetBid = 10;
                } else {
                    targetBid = 8;
                }
                break;
            case COLOR:
                if ( (hand.get(0).number == 1) || (hand.get(2).number == 13) || (hand.get(2).number == 12) || (hand.get(2).number == 11) || (hand.get(2).number == 10)) {
                    special = true;
                } else {
                    special = false;
                }
                if (special) {
                    targetBid = 6;
                } else {
                    targetBid = 5;
                }
                break;
            case JUT:
                int jut = 0;
                Card[]  jutCard = new Card[2];
                // In the sorted hand the pair sits at 0 and 1 or at 1 and 2. Example: 4, 9, 9
                // gives 9, not in the high set, so targetBid is 2 or 3; a high pair gives 3 or 4.
                if (hand.get(0).number==hand.get(1).number) {
                    jutCard[0] = hand.get(0);
                } else if (hand.get(0).number==hand.get(2).number) {
                    jutCard[0] = hand.get(0);
                } else {
                    jutCard[0] = hand.get(1);
                }
                jut = jutCard[0].number;
                if ( (jut == 1) || (jut == 13) || (jut == 12) || (jut == 11) || (jut == 10)) {
                    special = true;
                } else {
                    special = false;
                }
                if (special) {
                    targetBid = rand.nextInt(2) + 3;
                }
                else {
                    targetBid = rand.nextInt(2) + 2;
                }
                break;
            case NORMAl:
                // An ace or a 12 or 13 gives target 1 or 2 and a random randomized flag. A third
                // card of 10 or 11 returns true half the time with targetBid untouched, else
                // target 1. Anything lower returns true; only this case returns true.
                if  ( (hand.get(0).number == 1)  || (hand.get(2).number == 13) || (hand.get(2).number == 12)) {
                    targetBid = rand.nextInt(2) + 1;
                    randomized = rand.nextBoolean();
                } else  if  ( (hand.get(2).number == 11)  || (hand.get(2).number == 10)) {
                    boolean skip = rand.nextBoolean();
                    randomized = true;
                    if (skip) {
                        return true;
                    }
                    targetBid = 1;
                }  else {
                    return true;
                }
                break;
            // Other categories leave targetBid unchanged.
            default:
                break;
        }
        return false;
    }

    public boolean decideShow(Random rand) {
        boolean keep = true;
        // Rank 3 or lower never keeps; rank 4 keeps on 1 or 2 of a 1 to 5 roll, 40 percent; rank 5
        // keeps unless the roll is 5, 80 percent; other ranks always keep.
        if (category.getRank() <= 3) {
            keep = false;
        } else if (category.getRank() == 4) {
            int dice = rand.nextInt(5) + 1;
            keep = (dice == 1) || (dice == 2);
        } else if (category.getRank() == 5) {
            int dice = rand.nextInt(5) + 1;
            if ((dice != 1) && (dice != 2) && (dice != 3) && (dice != 4)) {
                keep = false;
            }
        }
        return keep;
    }


}
