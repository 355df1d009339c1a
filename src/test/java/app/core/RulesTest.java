/*
 * Unit tests of the card rules. Each test builds hands through the cards helper and checks one
 * rule class against hand-worked results: deck building, card codes and sort order, runs and sets,
 * pairing, Call Break's playable cards and trick winner, Flash hand ranking, room comparison and
 * rank gaps. Colors follow Card: 1 hearts, 2 spades, 3 diamonds, 4 clubs. Each test makes its own
 * objects, so no state is shared between tests.
 */
package app.core;

import app.game.state.Deck;
import app.game.state.RoundPlayer;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer.FlashHandWinner;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer.FlashTopLevelCategory;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.MarriagePlayer;
import com.quadenor.games.marriage.models.Room;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

public class RulesTest {

    /**
     * Reads the arguments as (color, number) pairs, so cards(2, 13, 1, 12) is the king of spades
     * then the queen of hearts; an odd count throws ArrayIndexOutOfBoundsException on the last
     * color.
     */
    private static List<Card> cards(int... colorNumber) {
        List<Card> list = new ArrayList<>();
        for (int i = 0; i < colorNumber.length; i += 2) {
            list.add(new Card(colorNumber[i], colorNumber[i + 1]));
        }
        return list;
    }

    @Test
    public void deckHoldsThreeSetsWithJokersAndMasterCard() {
        Deck deck = new Deck();
        deck.buildWithJokers(true, true);
        // 160 is three 52-card sets plus three jokers and one master card; with both flags false,
        // only the 156 plain cards remain.
        assertEquals(160, deck.cards.size());
        assertEquals(3, Collections.frequency(deck.cards, new Card(5, 5)));
        assertEquals(1, Collections.frequency(deck.cards, new Card(6, 6)));
        // Three jacks of spades confirm that each of the three sets holds every plain card once.
        assertEquals(3, Collections.frequency(deck.cards, new Card(2, 11)));

        deck.buildWithJokers(false, false);
        assertEquals(156, deck.cards.size());
        assertFalse(deck.cards.contains(new Card(5, 5)));

        deck.buildWithJokerCount(2);
        // A joker count of 2 builds a single set: 52 cards plus 2 jokers.
        assertEquals(54, deck.cards.size());
        Card top = deck.peek();
        // peek returns the card that draw then takes, and only draw removes it, leaving 53.
        assertEquals(top, deck.draw());
        assertEquals(53, deck.cards.size());
    }

    @Test
    public void cardCodeAndOrder() {
        assertEquals(211, new Card(2, 11).getCode());
        // The code joins the digits as text, so (1,1) gives 11, not 101.
        assertEquals(11, new Card(1, 1).getCode());
        List<Card> hand = cards(2, 13, 1, 12, 2, 1, 1, 1);
        Collections.sort(hand);
        // Sorting goes by color first and number second, so the ace of hearts precedes the queen
        // of hearts and both precede any spade.
        assertEquals(cards(1, 1, 1, 12, 2, 1, 2, 13), hand);
    }

    @Test
    public void runsAndSetsWithJokers() {
        MeldChecker checker = new MeldChecker();
        assertTrue(checker.isRun(cards(1, 4, 1, 5, 1, 6), false));
        assertFalse(checker.isRun(cards(1, 4, 1, 5, 2, 6), false));
        assertFalse(checker.isRun(cards(1, 4, 1, 6), false));
        // The joker (5,5) stands in for the missing five of hearts.
        assertTrue(checker.isRun(cards(1, 4, 5, 5, 1, 6), false));
        assertTrue(checker.isRun(cards(3, 12, 3, 13, 3, 1), true));
        // Queen, king, ace of diamonds passes only when the flag is set.
        assertFalse(checker.isRun(cards(3, 12, 3, 13, 3, 1), false));
        assertTrue(checker.isSet(cards(1, 7, 2, 7, 4, 7)));
        // A joker cannot complete a three-card set in MeldChecker.
        assertFalse(checker.isSet(cards(1, 7, 5, 5, 4, 7)));
        // A run holds each card once, joker or not; a Marriage set holds each color once.
        assertFalse(checker.isRun(cards(1, 5, 1, 5, 1, 6, 5, 5), false));
        MarriageVerifier verifier = new MarriageVerifier();
        assertTrue(verifier.isSet(cards(1, 5, 3, 5, 2, 5), new ArrayList<>()));
        // Two hearts fives repeat a color, so this set fails.
        assertFalse(verifier.isSet(cards(1, 5, 1, 5, 2, 5), new ArrayList<>()));
    }

    @Test
    public void pairsMatchDifferentColorsOnly() {
        MeldFinder finder = new MeldFinder();
        // Two hearts fives and two spades fives make two pairs.
        assertEquals(0, finder.countUnmatched(cards(1, 5, 1, 5, 2, 5, 2, 5), 0, null));
        // Three fives leave one over, because the two hearts fives may not pair with each other.
        assertEquals(1, finder.countUnmatched(cards(1, 5, 1, 5, 2, 5), 0, null));
        // With (5,5) as the third argument, the lone spades nine also counts as matched.
        assertEquals(0, finder.countUnmatched(cards(1, 5, 2, 5, 2, 9), 0, new Card(5, 5)));
        List<List<Card>> groups = finder.groupMelds(cards(1, 5, 1, 5, 2, 5), 0);
        assertEquals(1, groups.size());
        assertNotEquals(groups.get(0).get(0).color, groups.get(0).get(1).color);
        // Three jokers and one card: a joker takes the card, the other two pair.
        assertEquals(2, finder.groupMelds(cards(5, 5, 5, 5, 5, 5, 1, 9), 0).size());

        List<Card> pairs = new PairFinder().findPairs(cards(1, 3, 2, 3, 3, 3, 4, 9, 1, 9, 2, 1));
        // Three threes yield one pair and the nines of clubs and hearts another, so four cards;
        // one three and the ace of spades stay out, and the threes come first.
        assertEquals(4, pairs.size());
        assertEquals(3, pairs.get(0).number);
        assertEquals(9, pairs.get(3).number);
    }

    private static HashMap<Integer, RoundPlayer> table(Card... played) {
        // Seat i holds played[i], so the order of the arguments is the seating order, starting
        // from key 0.
        HashMap<Integer, RoundPlayer> players = new HashMap<>();
        for (int i = 0; i < played.length; i++) {
            RoundPlayer p = new RoundPlayer();
            p.playedCard = played[i];
            players.put(i, p);
        }
        return players;
    }

    @Test
    public void callBreakPlayableCardsAndTrickWinner() {
        CardPicker picker = new CardPicker();
        RoundPlayer me = new RoundPlayer();
        me.hand = cards(1, 3, 1, 12, 3, 5, 2, 4);
        // Hearts led with the 10: only the queen beats it, so it alone is playable.
        List<Card> playable = picker.playableCards(me, table(new Card(1, 10)), 1);
        assertEquals(cards(1, 12), playable);
        // Without the led color, a spade (trump) must be played.
        me.hand = cards(3, 5, 2, 4);
        assertEquals(cards(2, 4), picker.playableCards(me, table(new Card(1, 10)), 1));
        // A higher card of another color thrown off does not take the trick: the queen must beat the 10.
        me.hand = cards(1, 3, 1, 12);
        assertEquals(cards(1, 12), picker.playableCards(me, table(new Card(1, 10), new Card(3, 13)), 1));

        // The ace of hearts at seat 2 beats the queen, so aces rank high; the king of diamonds
        // neither follows suit nor trumps.
        assertEquals(2, picker.trickWinner(table(new Card(1, 10), new Card(1, 12), new Card(1, 1), new Card(3, 13)), 1));
        // The two of spades at seat 3 trumps every heart, however high.
        assertEquals(3, picker.trickWinner(table(new Card(1, 10), new Card(1, 12), new Card(1, 1), new Card(2, 2)), 1));
    }

    @Test
    public void flashHandRankingAndComparison() {
        FlashCardsAnalyzer analyzer = new FlashCardsAnalyzer();
        assertEquals(FlashTopLevelCategory.TRIAL, analyzer.getCategory(cards(1, 4, 2, 4, 3, 4)));
        assertEquals(FlashTopLevelCategory.DAB, analyzer.getCategory(cards(1, 4, 1, 5, 1, 6)));
        assertEquals(FlashTopLevelCategory.RUN, analyzer.getCategory(cards(1, 4, 2, 5, 1, 6)));
        assertEquals(FlashTopLevelCategory.COLOR, analyzer.getCategory(cards(1, 2, 1, 9, 1, 6)));
        assertEquals(FlashTopLevelCategory.JUT, analyzer.getCategory(cards(1, 9, 2, 9, 1, 6)));
        assertEquals(FlashTopLevelCategory.NORMAl, analyzer.getCategory(cards(1, 2, 2, 9, 1, 6)));
        // The hand with two nines (JUT) loses to the all-hearts hand (COLOR).
        assertEquals(FlashHandWinner.SECOND_CARDS, analyzer.compareHands(cards(1, 9, 2, 9, 1, 6), cards(1, 2, 1, 9, 1, 6)));
        // Three aces beat three kings, so within TRIAL the ace ranks highest.
        assertEquals(FlashHandWinner.FIRST_CARDS, analyzer.compareHands(cards(1, 1, 2, 1, 3, 1), cards(1, 13, 2, 13, 3, 13)));
    }

    @Test
    public void roomsCompareBeforeTheDeal() {
        Room room = new Room();
        Room other = new Room();
        room.currentPlayers.put(0, new MarriagePlayer());
        other.currentPlayers.put(0, new MarriagePlayer());
        // Nothing is asserted: the test passes as long as checkEquality on two rooms, each with
        // only a seat-0 player, returns without throwing.
        room.checkEquality(other);
    }

    @Test
    public void inBetweenRankTest() {
        SequenceEvaluator evaluator = new SequenceEvaluator();
        // 5 lies strictly between 3 and 7, whatever its color.
        assertTrue(evaluator.isBetweenRanks(cards(1, 3, 2, 7), new Card(3, 5)));
        // A rank equal to one end, here 7, is not between.
        assertFalse(evaluator.isBetweenRanks(cards(1, 3, 2, 7), new Card(3, 7)));
        // The queen is between an ace and a 10 only if the ace counts as 14.
        assertTrue(evaluator.isBetweenRanks(cards(1, 1, 2, 10), new Card(3, 12)));
        // With the ace as 14 and the queen as 12, one rank, the king, lies between them.
        assertEquals(1, evaluator.getGap(cards(1, 1, 2, 12)));
        // Only the rank is compared: the 7 of clubs matches the 7 of spades.
        assertTrue(evaluator.matchesEitherRank(cards(1, 3, 2, 7), new Card(4, 7)));
    }
}
