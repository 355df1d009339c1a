/*
 * Builds shuffled card lists and deals from the front. One pack is colors 1 to 4 times numbers 1
 * to 13, 52 cards, plus one (5,5) card when asked; the three-pack builders repeat that to 156
 * cards with three (5,5) cards, and one overload can add a single (6,6). Each init replaces cards
 * with a new list, so one must run before pickCard or pickForPreview.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Deck {
    public static final String TAG = "Deck";
    public static final boolean isDebugging = true;

    public List<Card> cards;

    public void initSingleDeckofCards(boolean hasJoker) {
        List<Card> newCards = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            for (int j = 1; j < 14; j++) {
                Card card = new Card(i, j);
                newCards.add(card);

            }
        }
        if (hasJoker)
            newCards.add(new Card(5, 5));

        Collections.shuffle(newCards);
        this.cards = newCards;

    }

    public void initThreeDeckofCards(boolean hasJoker) {
        List<Card> newCards = new ArrayList<>();
        for(int thirdi=0; thirdi<3; thirdi++)
            for (int i = 1; i < 5; i++) {
                for (int j = 1; j < 14; j++) {
                    Card card = new Card(i, j);
                    newCards.add(card);

                }
            }

        if (hasJoker) {

            newCards.add(new Card(5, 5));
            newCards.add(new Card(5, 5));
            newCards.add(new Card(5, 5));

        }
        Collections.shuffle(newCards);
        this.cards = newCards;

    }

    /**
     * Removes and returns index 0; an empty list throws IndexOutOfBoundsException.
     */
    public Card pickCard() {
        Card card = this.cards.get(0);
        this.cards.remove(0);
        return card;
    }

    /**
     * Returns the card pickCard would give next, leaving it in place.
     */
    public Card pickForPreview()
    {
        return this.cards.get(0);
    }

    /**
     * At most 156 + 3 + 1 = 160 cards.
     */
    public void initThreeDeckofCards(boolean hasJoker, boolean hasWIldCard) {
        List<Card> newCards = new ArrayList<>();
        for(int thirdi=0; thirdi<3; thirdi++)
            for (int i = 1; i < 5; i++) {
                for (int j = 1; j < 14; j++) {
                    Card card = new Card(i, j);
                    newCards.add(card);

                }
            }

        if (hasJoker) {

            newCards.add(new Card(5, 5));
            newCards.add(new Card(5, 5));
            newCards.add(new Card(5, 5));

        }
        if(hasWIldCard) {

            newCards.add(new Card(6, 6));

        }
        Collections.shuffle(newCards);
        this.cards = newCards;

    }

}
