/*
 * Betting choices for a computer player, both driven by the gap SequenceEvaluator reports for the
 * held cards.
 */
package com.quadenor.games.marriage.models;

import app.core.SequenceEvaluator;

import java.util.Random;

public class InBetweenAIPlayer extends InBetweenPlayer
{
    /**
     * Above 8 bids the whole room total; 5 to 8 bids 50 to 74 percent and below 5 bids 20 to 39,
     * e.g. total 200, gap 6, draw 10 gives 200*60/100 = 120.
     */
    public int calculateTotalCoinsToBid(SequenceEvaluator cardEvaluator, Random random, int totalCoinsInRoom)
    {
        int points = cardEvaluator.getGap(this.cardsInHand);
        if (points > 8)
            return totalCoinsInRoom;
        else if (points <= 8 && points >= 5)
            return (totalCoinsInRoom * (50 + random.nextInt(25)) / 100);
        else
            return (totalCoinsInRoom * (20 + random.nextInt(20)) / 100);
    }

    /**
     * Folds at 2 or less, at random for 3 or 4, and not from 5 up.
     */
    public boolean shouldFold(SequenceEvaluator cardEvaluator,Random random)
    {
        int pointsForSelectedCards = cardEvaluator.getGap(this.cardsInHand);

        if(pointsForSelectedCards<=2)
            return true;
        else if(pointsForSelectedCards<5)
            return random.nextBoolean();
        else
            return false;
    }
}
