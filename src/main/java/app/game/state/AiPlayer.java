/*
 * Decides an AI player's moves in a draw-and-discard card game: which card to take from the
 * discard choices, and which cards to lay down. Both public methods search for melds with the same
 * private helpers, in this order: a run of one color, then a color group padded with new Card(5,
 * 5) jokers, then cards of equal number, and finally a single high card. Run tests and gap counts
 * come from the MeldChecker passed in. The helpers work on copies or on fresh per-color lists, so
 * the inherited hand is not changed here. Cards with code 55 are treated as jokers and left out of
 * number-based counts.
 */
package app.game.state;

import app.core.MeldChecker;
import platform.AppLog;
import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AiPlayer extends ScoringPlayer {

    /**
     * Returns every non-joker card that shares a number with the first card, in copy order, that
     * has a partner of that number in another color. For numbers 4 (color 1), 9 (color 2) and 4
     * (color 4), the first 4 finds the other 4, so both 4s come back. Returns null when no such
     * pair exists, or when the hand holds only jokers.
     */
    private List<Card> findSameNumberCards(List<Card> hand) {
        List<Card> handcopy = new ArrayList<Card>(hand);
        // Works on a copy, so removing cards here leaves the caller's list unchanged.
        Iterator iterator = handcopy.iterator();
        while (iterator.hasNext())
        {
            // jokers are left out
            if (((Card) iterator.next()).getCode() == 55)
                iterator.remove();
        }
        for (int i = 0; i < handcopy.size(); i++) {
            Card cards = (Card) handcopy.get(i);
            int count = 0;
            for (Card discard : handcopy) {
                // Cards of the same color are not counted, so a card never matches itself, and a
                // same-color duplicate alone does not form a pair.
                if (discard.number == cards.number && discard.color != cards.color)
                    count++;
            }
            if (count >= 1) {
                List<Card> sameNumberCards = new ArrayList<Card>();
                // Every card of that number is collected, including same-color ones that did not
                // count toward the match.
                for (Card discard : handcopy) {
                    if (discard.number == cards.number)
                        sameNumberCards.add(discard);
                }
                return sameNumberCards;
            }
        }
        return null;
    }

    /**
     * Searches for a run inside one color. The color counts decide which groups are worth testing,
     * and each color with at least three cards is passed to findValidSubset in the fixed order 1,
     * 2, 3, 4; the first non-null result wins. Cards of any other color, jokers included, take no
     * part. Returns null for fewer than three cards, or when no group yields a run.
     */
    private List<Card> findRun(List<Card> hand, MeldChecker seqcard, boolean jokerEnabled) {
        if (hand.size() < 3) {
            return null;
        }
        int clover = 0;
        int spade = 0;
        int diamond = 0;
        int heart = 0;
        Iterator iterator = hand.iterator();
        while (iterator.hasNext()) {
            Card card = (Card) iterator.next();
            switch (card.color) {
                case 1:
                    clover++;
                    break;
                case 2:
                    spade++;
                    break;
                case 3:
                    diamond++;
                    break;
                case 4:
                    heart++;
                    break;
                default:
                    break;
            }
        }
        if (clover >= 3 || spade >= 3 || diamond >= 3 || heart >= 3) {
            if (clover >= 3) {
                List<Card> clovers = new ArrayList<Card>();
                for (Card handCard : (List<Card>) hand) {
                    if (handCard.color == 1) {
                        clovers.add(handCard);
                    }
                }
                List<Card> validsequence = findValidSubset(clovers, seqcard, jokerEnabled);
                if (validsequence != null)
                    return validsequence;
            }
            if (spade >= 3) {
                List<Card> spades = new ArrayList<Card>();
                for (Card handCard : (List<Card>) hand) {
                    if (handCard.color == 2) {
                        spades.add(handCard);
                    }
                }
                List<Card> validsequence = findValidSubset(spades, seqcard, jokerEnabled);
                if (validsequence != null)
                    return validsequence;
            }

            if (diamond >= 3) {
                List<Card> diamonds = new ArrayList<Card>();
                for (Card handCard : (List<Card>) hand) {
                    if (handCard.color == 3) {
                        diamonds.add(handCard);
                    }
                }
                List<Card> validsequence = findValidSubset(diamonds, seqcard, jokerEnabled);
                if (validsequence != null)
                    return validsequence;
            }

            if (heart >= 3) {
                List<Card> hearts = new ArrayList<Card>();
                for (Card handCard : (List<Card>) hand) {
                    if (handCard.color == 4) {
                        hearts.add(handCard);
                    }
                }
                List<Card> validsequence = findValidSubset(hearts, seqcard, jokerEnabled);
                if (validsequence != null)
                    return validsequence;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Groups cards by color rather than by number. At least one color-5 card is required; after
     * that, each color holding two or more cards is offered to padWithJokers in order 1 to 4, with
     * the joker count as its budget. The list returned holds new Card(5, 5) objects, not the
     * hand's own jokers. Returns null for fewer than three cards, for no jokers, or when no group
     * can be filled.
     */
    private List<Card> findSet(List<Card> hand, MeldChecker seqcard, boolean jokerEnabled) {
        if (hand.size() < 3) {
            return null;
        }
        int clover = 0;
        int spade = 0;
        int diamond = 0;
        int heart = 0;
        int joker = 0;
        Iterator iterator = hand.iterator();
        while (iterator.hasNext()) {
            Card card = (Card) iterator.next();
            switch (card.color) {
                case 1:
                    clover++;
                    break;
                case 2:
                    spade++;
                    break;
                case 3:
                    diamond++;
                    break;
                case 4:
                    heart++;
                    break;
                case 5:
                    joker++;
                    break;
                default:
                    break;
            }
        }
        // Without a color-5 card there is nothing to pad with, so the search stops early.
        if (joker == 0) {
            return null;
        }
        if (clover >= 2) {
            List<Card> clovers = new ArrayList<Card>();
            for (Card untypedCard : (List<Card>) hand) {
                Card handCard = untypedCard;
                if (handCard.color == 1) {
                    clovers.add(handCard);
                }
            }
            List<Card> validset = padWithJokers(clovers, seqcard, jokerEnabled, joker);
            if (validset != null) {
                return validset;
            }
        }
        if (spade >= 2) {
            List<Card> spades = new ArrayList<Card>();
            for (Card untypedCard : (List<Card>) hand) {
                Card handCard = untypedCard;
                if (handCard.color == 2) {
                    spades.add(handCard);
                }
            }
            List<Card> validset = padWithJokers(spades, seqcard, jokerEnabled, joker);
            if (validset != null) {
                return validset;
            }
        }

        if (diamond >= 2) {
            List<Card> diamonds = new ArrayList<Card>();
            for (Card untypedCard : (List<Card>) hand) {
                Card handCard = untypedCard;
                if (handCard.color == 3) {
                    diamonds.add(handCard);
                }
            }
            List<Card> validset = padWithJokers(diamonds, seqcard, jokerEnabled, joker);
            if (validset != null) {
                return validset;
            }
        }

        if (heart >= 2) {
            List<Card> hearts = new ArrayList<Card>();
            for (Card untypedCard : (List<Card>) hand) {
                Card handCard = untypedCard;
                if (handCard.color == 4) {
                    hearts.add(handCard);
                }
            }
            List<Card> validset = padWithJokers(hearts, seqcard, jokerEnabled, joker);
            if (validset != null) {
                return validset;
            }
        }
        return null;
    }

    /**
     * Picks a run out of one color's cards. Three cards must form a run as a whole. Four or five
     * cards are tried whole first, then with each single card left out in turn. Five cards get one
     * more pass over three-card windows of the sorted list. Any other size, including six or more,
     * returns null.
     */
    private List<Card> findValidSubset(List<Card> contributorycards, MeldChecker seqcard, boolean jokerEnabled) {
        int size = contributorycards.size();
        if (size == 3) {
            if (seqcard.isConsecutiveRun(contributorycards, jokerEnabled)) {
                return contributorycards;
            }
        } else if (size == 4) {
            if (seqcard.isConsecutiveRun(contributorycards, jokerEnabled)) {
                return contributorycards;
            } else {
                for (int i = 0; i < 4; i++) {
                    List<Card> subset = new ArrayList<Card>(contributorycards);
                    subset.remove(i);
                    if (seqcard.isConsecutiveRun(subset, jokerEnabled))
                        return subset;
                }
            }
        } else if (size == 5) {
            if (seqcard.isConsecutiveRun(contributorycards, jokerEnabled)) {
                return contributorycards;
            } else {
                for (int i = 0; i < 5; i++) {
                    List<Card> subset = new ArrayList<Card>(contributorycards);
                    subset.remove(i);
                    if (seqcard.isConsecutiveRun(subset, jokerEnabled))
                        return subset;
                }
                // This sort reorders the list that was passed in, using Card's natural ordering;
                // the ace test and the windows below read positions in that order.
                Collections.sort(contributorycards);
                // ace with queen and king: keep only those three
                if ((((Card) contributorycards.get(0)).number == 1) && ((((Card) contributorycards.get(contributorycards.size() - 1)).number == 13) && (((Card) contributorycards.get(contributorycards.size() - 2)).number == 12))) {
                    // Removing index 1 twice drops the second and third cards, leaving the first
                    // card and the last two: sorted numbers 1, 4, 7, 12, 13 become 1, 12, 13.
                    contributorycards.remove(1);
                    contributorycards.remove(1);
                    return contributorycards;

                } else {
                    // subList returns views of the sorted list, not copies. The three windows
                    // cover positions 0-2, 1-3 and 2-4.
                    List<Card> subsetKing = contributorycards.subList(0, 3);
                    if (seqcard.isConsecutiveRun(subsetKing, jokerEnabled))
                        return subsetKing;
                    else {
                        subsetKing = contributorycards.subList(1, 4);
                        if (seqcard.isConsecutiveRun(subsetKing, jokerEnabled))
                            return subsetKing;
                        else {
                            subsetKing = contributorycards.subList(2, 5);
                            if (seqcard.isConsecutiveRun(subsetKing, jokerEnabled))
                                return subsetKing;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts the non-joker cards whose number equals the given card's number; the card itself is
     * counted when it is in the list.
     */
    private int countMatchingNumber(List<Card> hand, Card card) {
        int count = 0;
        for (Card next : hand) {
            if (next.number == card.number && next.getCode() != 55) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills a one-color group out to a run by appending new Card(5, 5) jokers to the list passed
     * in. A pair already judged consecutive gets one joker, provided at least one is available.
     * Otherwise countMissingInRun gives the number of jokers to add, and the group is returned
     * only if that count is nonzero and fits within jokerCount. For example, a gap count of 2 with
     * jokerCount 3 appends two jokers. A zero count, or too few jokers, returns null.
     */
    private List<Card> padWithJokers(List<Card> dirtyCards, MeldChecker seqcard, boolean jokerEnabled, int jokerCount) {
        if (dirtyCards.size() == 2) {
            if (seqcard.isConsecutiveRun(dirtyCards, jokerEnabled) && jokerCount >= 1) {
                dirtyCards.add(new Card(5, 5));
                return dirtyCards;
            }
            int sequencerequired = seqcard.countMissingInRun(dirtyCards, jokerEnabled);
            AppLog.logger.log("AIPLAYER", "dirty cards two total and gaps are " + sequencerequired);
            if (sequencerequired != 0 && jokerCount >= sequencerequired) {
                while (sequencerequired != 0) {
                    sequencerequired--;
                    dirtyCards.add(new Card(5, 5));
                }
                return dirtyCards;
            }
        } else {
            int sequencerequired = seqcard.countMissingInRun(dirtyCards, jokerEnabled);
            AppLog.logger.log("AIPLAYER", "dirty cards default total and gaps are " + sequencerequired);
            if (sequencerequired != 0 && jokerCount >= sequencerequired) {
                while (sequencerequired != 0) {
                    sequencerequired--;
                    dirtyCards.add(new Card(5, 5));
                }
                return dirtyCards;
            }
        }
        return null;
    }

    /**
     * Chooses which card to take from mergedDiscards, or returns null to take none. A joker among
     * them is taken at once. Otherwise each candidate in turn is tested against the hand without
     * the takenFromDiscard cards. A candidate is taken if it completes a run or padded color group
     * that contains it, if it makes a pair or larger group of its number, or if the hand's
     * non-joker total with it stays at 5 or below.
     */
    public Card chooseDiscard(List<Card> takenFromDiscard, List<Card> mergedDiscards, MeldChecker seqcard, boolean jokerEnabled) {
        for (Card d : mergedDiscards) {
            if (d.getCode() == 55) return d;
        }
        List<Card> fullHand = new ArrayList<Card>(hand);
        Iterator iterator = fullHand.iterator();
        while (iterator.hasNext()) {
            if (takenFromDiscard.contains((Card) iterator.next()))
                iterator.remove();
        }
        // Each candidate is added, tested and removed again before the next one, so only one
        // candidate is in the hand at a time.
        for (Card card : mergedDiscards) {
            fullHand.add(card);
            List<Card> containsrunsequence = this.findRun(fullHand, seqcard, jokerEnabled);
            if (containsrunsequence != null && containsrunsequence.contains(card)) {
                return card;
            }
            containsrunsequence = this.findSet(fullHand, seqcard, jokerEnabled);
            if (containsrunsequence != null && containsrunsequence.contains(card)) {
                return card;
            }
            // Removing and re-adding the candidate measures how many same-number cards it adds.
            // With one 7 already in hand, a candidate 7 gives before 1 and after 2, so it is
            // taken.
            fullHand.remove(card);
            int before = countMatchingNumber(fullHand, card);
            fullHand.add(card);
            int after = countMatchingNumber(fullHand, card);
            if (after >= 2 && after > before) {
                return card;
            }
            // hv sums the numbers of the non-joker cards, candidate included: cards 2 and 3 with a
            // candidate 1 sum to 6, so this rule does not take it.
            int hv = 0;
            for (Card c : fullHand) {
                if (c.getCode() != 55) {
                    hv += c.number;
                }
            }
            if (hv <= 5) {
                return card;
            }
            fullHand.remove(card);
        }
        return null;
    }

    /**
     * Chooses the cards to lay down, from first to last choice: a run from the hand, the
     * same-number group, a joker-padded color group from the cards left once that group is set
     * aside, and finally a single high card. totalcards is only matched by number against
     * candidates. numberofcards and YanivThreshold only decide whether the same-number group is
     * played.
     */
    public List<Card> chooseCardsToPlay(List<Card> totalcards, int numberofcards, MeldChecker seqcard, boolean jokerEnabled, int YanivThreshold) {

        List<Card> sequencecard = this.findRun(hand, seqcard, jokerEnabled);
        if (sequencecard != null) {
            AppLog.logger.log("AIPLAYER", "Sequence card was present so no other parameters considered");
            return sequencecard;
        }
        List<Card> samenumbercard = this.findSameNumberCards(hand);
        if (samenumbercard != null) {
            int totalcardshand = 0;
            for (Card card : hand) {
                if (card.getCode() != 55)
                    totalcardshand++;
            }
            // A group that holds every non-joker card in the hand is played without further
            // checks.
            if (samenumbercard.size() == totalcardshand) {
                return samenumbercard;
            }
            boolean choicecard = false;
            for (Card card : totalcards) {
                if (card.number == samenumbercard.get(0).number) {
                    choicecard = true;
                    break;
                }
            }
            // The group is played unless one of the two tests below clears ischeckdone. With
            // numberofcards 1 and a group number at or under YanivThreshold, any hand card
            // numbered at or above the threshold blocks the play: with threshold 7, a group of 3s
            // and a 9 in hand, nothing is played. With numberofcards above 1, a card of the same
            // number in totalcards blocks the play.
            boolean ischeckdone = true;
            if ((numberofcards == 1) && samenumbercard.get(0).number <= YanivThreshold) {
                ischeckdone = true;
                for (Card card : hand) {
                    if (card.number >= YanivThreshold)
                        ischeckdone = false;
                }
                AppLog.logger.log("AIPLAYER", "Other players total cards were less than one and samecards is small than yaniv no so aborting");
            } else if ((numberofcards > 1) && choicecard) {
                ischeckdone = false;
                AppLog.logger.log("AIPLAYER", "Other players total cards are more than one but card is available in choice card so aborting");
            }
            if (ischeckdone)
                return samenumbercard;
        }
        // The cards of a same-number group that was not played are removed, so the padded search
        // uses only the other cards.
        List<Card> handclone = new ArrayList<Card>(hand);
        if (samenumbercard != null) {
            Iterator iterator = handclone.iterator();
            while (iterator.hasNext()) {
                if (samenumbercard.contains((Card) iterator.next()))
                    iterator.remove();
            }
        }
        List<Card> setcard = findSet(handclone, seqcard, jokerEnabled);
        if (setcard != null) {
            return setcard;
        }
        // Jokers are dropped, so only numbered cards compete for the single-card play.
        Iterator iterator = handclone.iterator();
        while (iterator.hasNext()) {
            if (((Card) iterator.next()).getCode() == 55) {
                iterator.remove();
            }
        }
        // With only jokers in hand there is no other card, so a single joker is played.
        if (handclone.isEmpty()) {
            List<Card> result = new ArrayList<Card>();
            result.add(hand.get(0));
            return result;
        }
        // Keeps the first card with the highest number; because the test is strictly greater, ties
        // keep the earlier card.
        Card card = handclone.get(0);
        for (Card nextcard : handclone) {
            if (nextcard.number > card.number)
                card = nextcard;
        }

        // if the highest card can be taken back from the choice cards, play the next highest instead
        boolean ischeckdone = false;
        for (Card choice : totalcards) {
            // Jokers in totalcards are skipped, so they never match by number.
            if (choice.getCode() == 55)
                continue;
            if (choice.number == card.number) {
                ischeckdone = true;
                break;
            }
        }
        // The next highest card is played instead: numbers 3, 9 and 12, with a 12 among the choice
        // cards, play the 9. A lone card is played even when it matches, since nothing else is
        // left.
        if (ischeckdone) {
            if (handclone.size() == 1) {
                List<Card> result = new ArrayList<Card>();
                result.add(card);
                return result;
            }
            handclone.remove(card);
            Card secondcard = handclone.get(0);
            for (Card nextcard : handclone) {
                if (nextcard.number > secondcard.number)
                    secondcard = nextcard;
            }
            List<Card> result = new ArrayList<Card>();
            result.add(secondcard);
            return result;
        }
        List<Card> result = new ArrayList<Card>();
        result.add(card);
        return result;
    }
}
