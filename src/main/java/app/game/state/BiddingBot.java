/*
 * Bidding bot whose two choices depend on the evaluator's gap for the hand: a smaller gap makes it
 * raise more and bid closer to the current amount.
 */
package app.game.state;

import app.core.SequenceEvaluator;

import java.util.Random;

public class BiddingBot extends BiddingPlayer {


    public int computeBid(SequenceEvaluator eval, Random rand, int current) {
        int value = eval.getGap(hand);
        int bid = current;

        // A gap over 8 keeps the current bid; 5 to 8 gives 50 to 74 percent of it, and lower gaps
        // give 20 to 39 percent, truncated. Example: current 100, gap 6, roll 10 gives 60.
        if (value > 8) {
            return current;
        } else if ((value <= 8) && (value >= 5)) {
            bid = current * (50 + (rand.nextInt(25))) / 100;
        } else {
            bid = current * (20 + (rand.nextInt(20))) / 100;

        }
        return bid;
    }

    public boolean shouldRaise(SequenceEvaluator eval, Random rand) {
        int value = eval.getGap(hand);

        // A gap of 2 or less always raises, 3 or 4 is a coin flip, and 5 or more never raises.
        if (value <= 2) {
            return true;
        } else if (value < 5) {
            return rand.nextBoolean();
        } else {
            return false;
        }
    }
}
