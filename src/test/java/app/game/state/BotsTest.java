/*
 * Checks one decision from each of several bot classes on fixed hands. Seeded Random instances
 * make the randomized choices repeatable.
 */
package app.game.state;

import app.core.MeldChecker;
import app.core.SequenceEvaluator;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer.FlashTopLevelCategory;
import com.quadenor.games.marriage.models.Card;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

public class BotsTest {

    /**
     * Reads the arguments in consecutive pairs, so cards(1, 5, 2, 3) gives Card(1, 5) and Card(2,
     * 3). An odd count throws ArrayIndexOutOfBoundsException on the final unpaired value.
     */
    private static List<Card> cards(int... colorNumber) {
        List<Card> list = new ArrayList<>();
        for (int i = 0; i < colorNumber.length; i += 2) {
            list.add(new Card(colorNumber[i], colorNumber[i + 1]));
        }
        return list;
    }

    @Test
    public void callBreakLeadsItsLoneCardWhileHoldingSpades() {
        BotPlayer bot = new BotPlayer();
        bot.hand = cards(1, 5, 2, 3, 2, 9, 3, 4, 3, 8);
        // The hand holds a single card with first value 1, and that card is expected as the lead.
        assertEquals(new Card(1, 5), bot.chooseLeadCard());
    }

    @Test
    public void dhumbalPlaysTheLongestRunOfFiveSameColorCards() {
        AiPlayer bot = new AiPlayer();
        bot.hand = cards(1, 4, 1, 5, 1, 6, 1, 7, 1, 12);
        // From 4, 5, 6, 7 and 12 sharing first value 1, the play must contain four cards, none of
        // them Card(1, 12).
        List<Card> play = bot.chooseCardsToPlay(bot.hand, 5, new MeldChecker(), false, 5);
        assertEquals(4, play.size());
        assertFalse(play.contains(new Card(1, 12)));
    }

    @Test
    public void flashBidsHighOnATrial() {
        HandEvaluatingPlayer bot = new HandEvaluatingPlayer();
        bot.hand = cards(1, 9, 2, 9, 3, 9);
        // Three cards with second value 9 classify as TRIAL with targetBid 50. With seed 1,
        // evaluateHand returns false for this hand.
        assertFalse(bot.evaluateHand(new FlashCardsAnalyzer(), new Random(1)));
        assertEquals(FlashTopLevelCategory.TRIAL, bot.category);
        assertEquals(50, bot.targetBid);
    }

    @Test
    public void inBetweenRaisesOnANarrowGap() {
        BiddingBot bot = new BiddingBot();
        bot.hand = cards(1, 5, 2, 7);
        // Second values 5 and 7 leave one value, 6, between them.
        assertTrue(bot.shouldRaise(new SequenceEvaluator(), new Random(1)));
    }

    @Test
    public void jutPattiDiscardsTheLowestUnpairedCard() {
        ExchangeBot bot = new ExchangeBot();
        bot.hand = cards(1, 2, 1, 2, 2, 2, 2, 2, 3, 7, 4, 9);
        // The cards with second value 2 form two pairs. Of the unpaired 7 and 9, the lower card,
        // Card(3, 7), is expected as the discard.
        assertEquals(new Card(3, 7), bot.selectDiscard(9));
    }

    @Test
    public void kittiPutsTheBestTripleFirst() {
        HandSplitter bot = new HandSplitter();
        bot.hand = cards(1, 2, 2, 8, 3, 11, 1, 4, 2, 4, 3, 4, 4, 13, 1, 6, 2, 10);
        // The three cards with second value 4 must come first, and the third group must hold three
        // cards.
        List<List<Card>> groups = bot.splitHand(new FlashCardsAnalyzer());
        assertEquals(cards(1, 4, 2, 4, 3, 4), groups.get(0));
        assertEquals(3, groups.get(2).size());
    }

    @Test
    public void marriageBotCollectsATunnela() {
        ActivePlayer bot = new ActivePlayer();
        bot.hand = cards(1, 5, 1, 5, 1, 5, 2, 9, 3, 11);
        // The three identical Card(1, 5) entries are expected, in order, from collectNine.
        assertEquals(cards(1, 5, 1, 5, 1, 5), bot.collectNine());
    }
}
