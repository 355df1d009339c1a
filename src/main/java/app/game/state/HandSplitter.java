/*
 * Splits the player's hand into three groups by greedy search: the strongest three cards by the
 * analyzer's compareHands, then the strongest three of what is left, then the rest. Chosen cards
 * are taken out of hand and hand is emptied at the end, so the split uses it up.
 */
package app.game.state;

import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HandSplitter extends GroupedPlayer {


    /**
     * Tries every three-card combination in index order, replacing best only when the analyzer
     * says the new tuple wins, so ties keep the earlier one. Needs at least three cards. best
     * holds its own list through addAll, so clearing tuple leaves it unchanged.
     */
    private List<Card> findBestTriple(List<Card> hand, FlashCardsAnalyzer analyzer) {
        int j,k;
        List<Card> tuple = new ArrayList<Card>();
        List<Card> best = new ArrayList<Card>();
        best.add(hand.get(0));
        best.add(hand.get(1));
        best.add(hand.get(2));
        int length = hand.size();
        for(int i = 0; i<length ; i++) {
            for (j=i+1;j<length;j++) {
                for(k =j+1;k<length;k++) {
                    tuple.clear();
                    tuple.add(hand.get(i));
                    tuple.add(hand.get(j));
                    tuple.add(hand.get(k));
                    if (analyzer.compareHands(best,tuple) == FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS) {
                        best.clear();
                        best.addAll(tuple);
                    }
                }
            }

        }
        return best;
    }
    /**
     * Example: a nine-card hand yields groups of 3, 3 and 3; fewer than six cards fails in the
     * second search.
     */
    public List<List<Card>> splitHand(FlashCardsAnalyzer analyzer) {
        List<List<Card>> out = new ArrayList<List<Card>>();
        List<Card> first = findBestTriple(hand,analyzer);
        Iterator<Card> it = hand.iterator();
        while(it.hasNext()) {
            Card c = it.next();
            if (first.contains(c)) {
                it.remove();
            }
        }
        List<Card> second = findBestTriple(hand,analyzer);
        it = hand.iterator();
        while(it.hasNext()) {
            Card c = it.next();
            if (second.contains(c)) {
                it.remove();
            }
        }
        List<Card> third = new ArrayList<Card>(hand);
        out.add(first);
        out.add(second);
        out.add(third);
        hand.clear();
        return out;
    }

}
