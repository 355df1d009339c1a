/*
 * Adds round scoring to a player. computeHandValue turns the inherited hand into handValue, and
 * recordRoundScore adds that value to scoreHistory and totalScore, so recordRoundScore must run
 * after computeHandValue.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.HashMap;

public class ScoringPlayer extends PlayerBase {
    public float totalScore;
    public boolean isEliminated;
    public int handValue;
    public boolean hasDrawn;
    public HashMap<Integer, Float> scoreHistory = new HashMap<Integer, Float>();
    public int wins;

    /**
     * Cards with color 5 and number 5 add nothing. With the flag false, numbers above 10 count as
     * 10, so 3, 12 and a joker total 13.
     */
    public void computeHandValue(boolean jqkValueIsZero) {
        int t = 0;
        for (Card c : this.hand) {
            if ((c.color == 5) && (c.number == 5)) continue;
            else if (!jqkValueIsZero && c.number > 10) t += 10;
            else t += c.number;
        }
        this.handValue = t;
    }

    public void recordRoundScore(boolean doubleScoreOn50) {
        // Rounds are keyed from 1, one past the current history size.
        int round = this.scoreHistory.size() + 1;
        this.scoreHistory.put(round, (float) this.handValue);
        this.totalScore += (float) this.handValue;
        // When enabled, a total that lands exactly on a multiple of 50 is halved: 45 plus 5 gives
        // 50, which is stored as 25.
        if (doubleScoreOn50 && this.totalScore % 50.0F == 0.0F) {
            this.totalScore /= 2.0F;
        }
    }
}
