/*
 * Builds, shuffles and deals from the public cards list, which stays null until one of the build
 * methods runs.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Deck {
    public List<Card> cards;


    /**
     * Three copies of the 52 cards of colors 1 to 4 and numbers 1 to 13, plus three Card(5,5) if
     * biggest and one Card(6,6) if not_biggest: 156, 157, 159 or 160 cards.
     */
    public void buildWithJokers(boolean biggest, boolean not_biggest) {
       List<Card> deck = new ArrayList<Card>();

        for (int k=0; k < 3; k++) {
            for (int i = 1; i < 5; i++) {
                for (int j = 1; j < 14; j++) {
                    deck.add(new Card(i, j));
                }
            }
       }
        if (biggest) {
            deck.add(new Card(5, 5));
            deck.add(new Card(5, 5));
            deck.add(new Card(5, 5));
        }
       if (not_biggest) {
           deck.add(new Card(6, 6));
       }
        Collections.shuffle(deck);
        cards = deck;

    }

    /**
     * One 52-card set plus jokerCount Card(5,5); zero or a negative count adds none.
     */
    public void buildWithJokerCount(int jokerCount) {
        List<Card> deck = new ArrayList<Card>();

        for (int i = 1; i < 5; i++) {
            for (int j = 1; j < 14; j++) {
                deck.add(new Card(i, j));
            }
        }
        for(int i=0;i<jokerCount;i++){
            deck.add(new Card(5, 5));

        }
        Collections.shuffle(deck);
        cards = deck;

    }

    /**
     * Takes the card at index 0; after a build, an empty deck throws IndexOutOfBoundsException.
     * peek reads the same card without removing it.
     */
    public Card draw() {
        Card c = cards.get(0);
        cards.remove(0);
        return c;
    }

    public Card peek() {
        return cards.get(0);
    }
}
