/*
 * Picks a card for the computer player to throw by setting aside joker-numbered cards and cards
 * that already pair up, then offering the lowest remaining number.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class JutPattiAIPlayer extends JutPattiPlayer{

    public static final String TAG = "JutPattiAIPlayer";

    public JutPattiAIPlayer(){
        super();
    }

    public Comparator<Card> numberBasedComparator=new Comparator<Card>() {
        @Override
        public int compare(Card s1, Card s2) {
            return s1.number-s2.number;
        }
    };

    /**
     * Works on a sorted copy of the hand: cards whose number equals jokerNumber are dropped, and
     * when the current card has a same-number partner in another color, the iterator removes it
     * and the card after it. Example with joker 5: two 3s of different colors and an 8 leave only
     * the 8, which is returned. At least one card must remain for get(0) to succeed.
     */
    public Card findThrowableCard( int jokerNumber ){
        List<Card> allCards = new ArrayList<>(cardsInHand);

        Iterator itr = allCards.iterator();
        while(itr.hasNext()) {
            Card card = (Card) itr.next();
            if (card.number == jokerNumber) {
                itr.remove();
            }
        }

        int index = 0;
        Collections.sort(allCards,numberBasedComparator);
        Iterator<Card> iterator = allCards.iterator();
        while (iterator.hasNext()) {
            Card firstCard  = iterator.next();
            index = 0;
            while( true ){
                if( index < allCards.size() ){
                    Card secondCard = allCards.get(index);
                    if (firstCard.number == secondCard.number && firstCard.color != secondCard.color) {
                        iterator.remove();
                        iterator.next();
                        iterator.remove();
                        break;
                    }
                    else{
                        index++;
                    }
                }
                else {
                    break;
                }
            }
        }

        return allCards.get(0);
    }
}
