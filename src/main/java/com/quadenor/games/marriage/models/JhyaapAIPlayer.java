/*
 * Chooses moves for a computer-controlled player from the inherited cardsInHand list, using a
 * caller-supplied g_2 whose method a is the only test of whether a list of cards qualifies.
 * getCardsToThrow picks a discard in priority order: a qualifying same-color group found by
 * checkSequence, then a group of equal numbers, then the single highest card.
 * checkIfPlayerShouldPickFromChoice reuses the same helpers on a trimmed copy of the hand to
 * decide whether to take an offered choice card. The class declares no fields, so each call works
 * from the hand as it is at that moment.
 */
package com.quadenor.games.marriage.models;

import c.e.a.a.j.g_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JhyaapAIPlayer extends JhyaapPlayer {

    /**
     * Groups the cards by color values 1 to 4, in that order, and returns the first group from
     * which getSequenceCardsInSameColorCards extracts a list; a card with any other color value is
     * not counted. Returns null when fewer than 3 cards are given or no color has at least 3.
     * Example: two color-1 cards and four color-3 cards skip colors 1 and 2 and pass the four
     * color-3 cards to the helper.
     */
    private List<Card> checkSequence(List<Card> cardsToCheck, g_2 sequenceChecker) {
        if( cardsToCheck.size()<3 ){
            return null;
        }

        int numberOfSpades=0; int numberOfHearts=0; int numberOfDiamonds=0; int numberOfClubs=0;
        for( Card card: cardsToCheck ){
            switch( card.color ){
                case 1: {
                    numberOfSpades++;
                    break;
                }
                case 2: {
                    numberOfHearts++;
                    break;
                }
                case 3: {
                    numberOfDiamonds++;
                    break;
                }
                case 4: {
                    numberOfClubs++;
                    break;
                }
            }
        }

        if( numberOfSpades < 3 && numberOfHearts < 3 && numberOfDiamonds < 3 && numberOfClubs < 3 ){
            return null;
        }

        // Each color block builds a fresh list, so the helper can sort and trim it without
        // changing the caller's list.
        if( numberOfSpades >= 3 ){
            List<Card> spades = new ArrayList<>();
            for( Card card: cardsToCheck ){
                if( card.color == 1 ){
                    spades.add(card);
                }
            }

            List<Card> cardsInSeq = getSequenceCardsInSameColorCards( spades, sequenceChecker );
            if( cardsInSeq != null ){
                return cardsInSeq;
            }
        }

        if( numberOfHearts >= 3 ){
            List<Card> hearts = new ArrayList<>();
            for( Card card: cardsToCheck ){
                if( card.color == 2 ){
                    hearts.add(card);
                }
            }

            List<Card> cardsInSeq = getSequenceCardsInSameColorCards( hearts,sequenceChecker );
            if( cardsInSeq != null ){
                return cardsInSeq;
            }
        }

        if( numberOfDiamonds>= 3 ){
            List<Card> diamonds = new ArrayList<>();
            for( Card card: cardsToCheck ){
                if( card.color == 3 ){
                    diamonds.add(card);
                }
            }

            List<Card> cardsInSeq = getSequenceCardsInSameColorCards( diamonds, sequenceChecker );
            if( cardsInSeq != null ){
                return cardsInSeq;
            }
        }

        if( numberOfClubs>= 3 ){
            List<Card> clubs = new ArrayList<>();
            for( Card card: cardsToCheck ){
                if( card.color == 4 ){
                    clubs.add(card);
                }
            }

            List<Card> cardsInSeq = getSequenceCardsInSameColorCards( clubs,sequenceChecker );
            if( cardsInSeq != null ){
                return cardsInSeq;
            }
        }

        return null;
    }

    /**
     * Color is ignored, and cardToCheck itself is counted if it is in the list.
     */
    private int getCountofCardofSameNumber(List<Card> allCards, Card cardToCheck ){
        int count = 0;
        for( Card card: allCards ){
            if( card.number == cardToCheck.number ){
                count++;
            }
        }
        return count;
    }


    /**
     * Finds the first card, in list order, that has a partner of the same number in another color,
     * and returns every card of that number, same-color copies included. Example: [9 color 1, 4
     * color 2, 4 color 3] gives the two 4s, since the 9 has no partner. Returns null when no
     * number qualifies.
     */
    private List<Card> getSameNumberCards(List<Card> allCards) {
        Card cardToBeChecked;
        for (int p = 0; p < allCards.size(); p++) {
            cardToBeChecked = allCards.get(p);
            int count = 0;
            for (Card card : allCards) {
                if (card.number == cardToBeChecked.number && card.color != cardToBeChecked.color) {
                    count++;
                }
            }
            if (count >= 1) {
                List<Card> sameNumberCards = new ArrayList<>();
                for (Card card : allCards) {
                    if (card.number == cardToBeChecked.number) {
                        sameNumberCards.add(card);
                    }
                }
                return sameNumberCards;
            }
        }
        return null;
    }

    /**
     * Tries the whole list before smaller subsets and returns the first that sequenceChecker.a
     * returns true for; any size other than 3, 4 or 5 gives null.
     */
    private List<Card> getSequenceCardsInSameColorCards(List<Card> allCards, g_2 sequenceChecker) {

        List<Card> cardsToDelete;

        switch(allCards.size()){

            case 3: {
                if( sequenceChecker.a(allCards) ){
                    return allCards;
                }
            }
            break;

            case 4: {
                if( sequenceChecker.a(allCards) ){
                    return allCards;
                }

                // Each pass drops one index from a fresh copy, so the first passing four-card list
                // in index order is returned.
                for( int p=0; p<4; p++ ){
                    List<Card> allCardsCopy = new ArrayList<>( allCards );
                    allCardsCopy.remove(p);
                    if( sequenceChecker.a(allCardsCopy) ){
                        return allCardsCopy;
                    }
                }
            }
            break;

            case 5: {
                // store the same color cards which is sequence
                if (sequenceChecker.a(allCards)) {
                    cardsToDelete = allCards;
                    return cardsToDelete;
                }

                // Tries the four-card lists left after removing index 0 to 4.
                for (int index = 0; index < 5; index++) {
                    List<Card> cards = new ArrayList<>(allCards);
                    cards.remove(index);
                    if (sequenceChecker.a(cards)) {
                        cardsToDelete = cards;
                        return cardsToDelete;
                    }
                }

                // check for Ace
                Collections.sort(allCards);
                // With the lowest number 1 and the two highest 12 and 13, removing index 1 twice
                // keeps indices 0, 3 and 4: 1, 4, 7, 12, 13 becomes 1, 12, 13, returned without
                // calling sequenceChecker.a.
                if (allCards.get(0).number == 1 && allCards.get(allCards.size() - 1).number == 13 && allCards.get(allCards.size() - 2).number == 12) {
                    allCards.remove(1);
                    allCards.remove(1);
                    cardsToDelete = allCards;
                    return cardsToDelete;
                }

                // check for consecutive numbers
                List<Card> cards = allCards.subList(0, 3);
                if (sequenceChecker.a(cards))
                    return cards;

                cards = allCards.subList(1, 4);
                if (sequenceChecker.a(cards))
                    return cards;

                cards = allCards.subList(2, 5);
                if (sequenceChecker.a(cards))
                    return cards;
            }
            break;
        }
        return null;
    }


    /**
     * Returns the first choice card, in list order, that passes one of three tests against the
     * hand minus every card in cardsToIgnore, or null if none does.
     */
    public Card checkIfPlayerShouldPickFromChoice( List<Card> cardsToIgnore, List<Card> choiceCards, g_2 sequenceChecker ){

        List<Card> cardsAfterRemovingIgnoredCards = new ArrayList<>(cardsInHand);
        Iterator<Card> iterator = cardsAfterRemovingIgnoredCards.iterator();
        while( iterator.hasNext() ){
            Card card = iterator.next();
            if( cardsToIgnore.contains(card) ){
                iterator.remove();
            }
        }

        for( int i=0; i<choiceCards.size(); i++ ){
            Card choiceCard = choiceCards.get(i);
            cardsAfterRemovingIgnoredCards.add( choiceCard );
            List<Card> seqCards = checkSequence( cardsAfterRemovingIgnoredCards, sequenceChecker );
            // Only a group containing the added card counts; a group made only of cards already
            // held does not.
            if( seqCards != null && seqCards.contains( choiceCard )){
                return choiceCard;
            }

            cardsAfterRemovingIgnoredCards.remove( choiceCard );
            int countOfCardSameBefore = getCountofCardofSameNumber( cardsAfterRemovingIgnoredCards, choiceCard );

            cardsAfterRemovingIgnoredCards.add( choiceCard );
            int countOfCardSameAfter = getCountofCardofSameNumber( cardsAfterRemovingIgnoredCards, choiceCard );

            // The added card raises the count by one, so this passes when the trimmed hand already
            // held a card of that number: a held 7 and a choice 7 give 1 before and 2 after.
            if( countOfCardSameAfter >= 2 && countOfCardSameAfter > countOfCardSameBefore ){
                return choiceCard;
            }

            // This is the plain sum of numbers with the choice card included; a remaining 2 plus a
            // choice 3 sums to 5 and takes the card.
            int maxRemainingCardValue = 0;
            for( Card card: cardsAfterRemovingIgnoredCards ){
                maxRemainingCardValue+=card.number;
            }
            if( maxRemainingCardValue<=5 ){
                return choiceCard;
            }

            // Takes the card back out so the next choice card is judged against the unchanged
            // trimmed hand.
            cardsAfterRemovingIgnoredCards.remove( choiceCard );
        }
        return null;
    }


    public List<Card> getCardsToThrow( g_2 sequenceChecker ){
        List<Card> seqCards = checkSequence( cardsInHand, sequenceChecker );
        if( seqCards != null ){
            return seqCards;
        }

        List<Card> sameCards = getSameNumberCards( cardsInHand );
        if( sameCards != null ){
            return sameCards;
        }

        // Expects a non-empty hand; the strict comparison keeps the earliest of equally high
        // cards, so 13, 5, 13 yields the first 13.
        Card maxCard = cardsInHand.get(0);
        for( Card card: cardsInHand ){
            if( card.number > maxCard.number ){
                maxCard = card;
            }
        }
        List<Card> cardToThrow = new ArrayList<>();
        cardToThrow.add( maxCard );
        return cardToThrow;
    }
}
