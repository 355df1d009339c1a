/*
 * Applies trick-taking rules in which color 2 outranks every other color whenever the trumpSuit
 * parameter is not 2. playableCards gathers the played cards from the players map, finds the
 * strongest one and narrows an opponent's hand to the cards it may play. trickWinner compares four
 * played cards and returns the winner's key. In both, number 1 outranks every other number, and
 * other numbers compare as plain integers. Players are read by keys 0 upward, so the map keys must
 * run from 0 without gaps.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;
import app.game.state.RoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CardPicker {

    /**
     * Needs at least one played card, since the strongest card is read from index 0. Example:
     * trumpSuit 3 with a 9 of color 3 played, and a hand holding 5, 11 and 1 of color 3, returns
     * 11 and 1. If the hand has no color 3, its color 2 cards are returned, or the whole hand if
     * it has none.
     */
    public List<Card> playableCards(RoundPlayer opponent, HashMap<Integer, RoundPlayer>
            players, int trumpSuit) {
        List<Card> suitCards = new ArrayList<>();
        List<Card> playedCards = new ArrayList<>();
        // True only when some played card has color 2 and trumpSuit is not 2; then only color 2
        // cards decide the strongest card.
        boolean hasTrump = false;
        Card highestPlayed;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).playedCard != null) {
                playedCards.add(players.get(i).playedCard);
                if (players.get(i).playedCard.color == 2
                        && trumpSuit != 2)
                    hasTrump = true;
            }
        }
        for (int i = 0; i < opponent.hand.size(); i++) {
            if (opponent.hand.get(i).color == trumpSuit)
                suitCards.add(opponent.hand.get(i));
        }
        if (hasTrump) {
            Iterator<Card> iterator = playedCards.iterator();
            //remove cards of other colors
            while (iterator.hasNext()) {
                if (iterator.next().color != 2) {
                    iterator.remove();
                }
            }
            highestPlayed = playedCards.get(0);
            //find highest card
            for (int i = 0; i < playedCards.size(); i++) {
                if (playedCards.get(i).number == 1) {
                    //ace beats all
                    highestPlayed = playedCards.get(i);
                } else if (playedCards.get(i).number > highestPlayed.number &&
                        highestPlayed.number != 1) {
                    highestPlayed = playedCards.get(i);
                }
            }
        } else {
            // Compares played cards of color trumpSuit by number; other colors cannot win.
            List<Card> suitPlayed = new ArrayList<>();
            for (Card c : playedCards) {
                if (c.color == trumpSuit)
                    suitPlayed.add(c);
            }
            // If nobody played trumpSuit, the strongest card is taken across all played colors.
            if (suitPlayed.size() > 0)
                playedCards = suitPlayed;
            highestPlayed = playedCards.get(0);
            //find highest played card
            for (int i = 0; i < playedCards.size(); i++) {
                if (playedCards.get(i).number == 1) {
                    //ace beats all
                    highestPlayed = playedCards.get(i);
                } else if (playedCards.get(i).number > highestPlayed.number &&
                        highestPlayed.number != 1) {
                    highestPlayed = playedCards.get(i);
                }
            }

        }
        if (suitCards.size() != 0) {
            // Holding trumpSuit cards always forces one of them. All of them are allowed when
            // color 2 has been played or an ace is strongest, because none of them can beat it.
            if (hasTrump) {
                return suitCards;
            }
            if (highestPlayed.number == 1) {
                //highest played card is an ace
                return suitCards;
            }

            //keep cards that beat the highest played card
            List<Card> candidateCards = new ArrayList<>();
            for (Card c : suitCards) {
                if (c.number > highestPlayed.number || c.number == 1)
                    candidateCards.add(c);
            }
            if (candidateCards.size() > 0)
                return candidateCards;
            else return suitCards;
        }

        // Without trumpSuit cards, a played ace of color 2 frees the whole hand. A hand without
        // color 2 is also returned whole.
        if (highestPlayed.number == 1 && highestPlayed.color ==
                2) {
            return opponent.hand;
        }

        List<Card> finalCandidates = new ArrayList<>();
        for (Card c : opponent.hand) {
            if (c.color == 2)
                finalCandidates.add(c);
        }

        if (finalCandidates.size() == 0) {
            return opponent.hand;
        }

        // If color 2 was played, only the color 2 cards that beat the strongest card are offered,
        // and the whole hand is free if none do. Otherwise every color 2 card is offered.
        if (hasTrump) {//keep color 2 cards that beat the highest played card
            List<Card> candidateCardsSpade = new ArrayList<>();
            for (Card c : finalCandidates) {
                if (c.number > highestPlayed.number || c.number == 1)
                    candidateCardsSpade.add(c);
            }
            if (candidateCardsSpade.size() > 0) {
                return candidateCardsSpade;
            } else {
                return opponent.hand;
            }
        } else {
            return finalCandidates;
        }
    }

    /**
     * Reads keys 0 to 3 and needs a non-null playedCard at each; the returned index equals that
     * key. When color 2 does not override, at least one card of trumpSuit must be present, or
     * reading index 0 fails. Example, with cards written as number/color and trumpSuit 1: 5/1,
     * 12/1, 3/2, 1/1. The 3/2 sets hasTrump, so it is the only card left and 2 is returned.
     */
    public int trickWinner(HashMap<Integer, RoundPlayer> players, int trumpSuit) {
        List<Card> all = new ArrayList<>();
        boolean hasTrump = false;
        for (int i = 0; i < 4; i++) {
            all.add(players.get(i).playedCard);
            if (players.get(i).playedCard.color == 2 &&
                    trumpSuit != 2)
                hasTrump = true;
        }

        Card highest;
        if (hasTrump) {
            List<Card> spadeOnly = new ArrayList<>(all);
            //remove cards of other colors
            Iterator<Card> i = spadeOnly.iterator();
            while (i.hasNext()) {
                if (i.next().color != 2) {
                    i.remove();
                }
            }
            highest = spadeOnly.get(0);
            //find highest card
            for (Card c : spadeOnly) {
                // Once an ace is held the scan stops, so a later ace cannot replace it.
                if (highest.number == 1)//ace beats all
                    break;
                if (c.number > highest.number || c.number == 1)
                    highest = c;
            }
        } else {
            List<Card> suitOnly = new ArrayList<>(all);
            //remove cards of other colors
            Iterator<Card> i = suitOnly.iterator();
            while (i.hasNext()) {
                if (i.next().color != trumpSuit) {
                    i.remove();
                }
            }
            highest = suitOnly.get(0);
            //find highest card
            for (Card c : suitOnly) {
                if (highest.number == 1)//ace beats all
                    break;
                if (c.number > highest.number || c.number == 1)
                    highest = c;
            }
        }
        return all.indexOf(highest);
    }
}
