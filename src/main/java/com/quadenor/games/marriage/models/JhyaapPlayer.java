/*
 * Extends the base player with a running hand total and per-round scores; updateTotalCountInHand
 * recomputes the total, and updateTotalScoreAfterRoundfinished records it under the next round key
 * and adds it to totalScore.
 */
package com.quadenor.games.marriage.models;

import java.util.HashMap;

public class JhyaapPlayer extends Player {
    public int currentTotalinHand;
    public int totalScore;
    public HashMap<Integer, Integer> roundScores;

    public JhyaapPlayer(){
        super();
        roundScores = new HashMap<>();
    }

    public void updateTotalCountInHand( boolean isFaceCardGreaterValue ){
        int total = 0;
        for( Card card: cardsInHand ){
            // With the flag set, numbers above 10 count as 10: a 12 and a 3 total 13, or 15
            // without it.
            if( card.number > 10 && isFaceCardGreaterValue ){
                total+=10;
            }
            else{
                total+=card.number;
            }
        }
        currentTotalinHand = total;
    }

    public void updateTotalScoreAfterRoundfinished(){
        int length = roundScores.size();
        roundScores.put( length, currentTotalinHand );
        totalScore+=currentTotalinHand;
    }
}
