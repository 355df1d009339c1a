package app.game.state;

import app.core.MarriageVerifier;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Computer seat of an offline Marriage game, driven by GameEngine. It plays either the sets route
 * (tunnelas and pure sequences shown to see the joker, then all cards in sets) or, with isDeclaring,
 * the dublee route (seven pairs shown, then one more pair). Before the joker is seen it only counts
 * pure groups; afterwards the verifier's special cards act as wild.
 */
public class ActivePlayer extends DeclarationPlayer {

    public boolean isDeclaring = false;
    private int playerCount;
    /** Pure sequences and tunnelas need no tiplu, so this one never gets setTiplu. */
    private final MarriageVerifier pureRules = new MarriageVerifier();

    /**
     * Chooses the route at the start of the round: the dublee route when the hand holds more pairs
     * than sets can be made. Fewer players leave more time, so one pair less is enough.
     */
    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
        if (!hasDrawn && !hasMarriage && !isLeader && !hasShown) {
            int needed = playerCount > 3 ? 6 : 5;
            isDeclaring = pairs(hand).size() >= needed && findGroups(hand, null).size() < 2;
        }
    }

    /** Tunnelas (three equal cards) in the hand, before the first draw only. */
    public List<Card> collectNine() {
        List<Card> nine = new ArrayList<>();
        if (isLeader || locked || isDeclaring) {
            return nine;
        }
        List<Card> rest = new ArrayList<>(hand);
        for (Card c : hand) {
            if (nine.size() < 9 && Collections.frequency(rest, c) >= 3) {
                for (int i = 0; i < 3; i++) {
                    rest.remove(c);
                    nine.add(c);
                }
            }
        }
        return nine;
    }

    /** Pure sets still in the hand, each a List of Cards, for showing before the joker is seen. */
    public List looseCards() {
        if (hasMarriage || isDeclaring) {
            return new ArrayList<List<Card>>();
        }
        return findGroups(hand, null);
    }

    /** Fourteen cards in seven pairs, or fewer when the hand has not got them yet. */
    public List<Card> collectFourteen() {
        List<Card> fourteen = new ArrayList<>();
        if (hasShown) {
            return fourteen;
        }
        for (List<Card> pair : pairs(hand)) {
            if (fourteen.size() < 14) {
                fourteen.addAll(pair);
            }
        }
        return fourteen;
    }

    /**
     * The finishing declaration: on the dublee route one more pair; otherwise every card but one
     * arranged in sets. Empty when the hand cannot finish yet.
     */
    public List<List<Card>> collectSets(MarriageVerifier rules) {
        List<List<Card>> sets = new ArrayList<>();
        if (hasShown) {
            List<List<Card>> found = pairs(hand);
            if (found.size() > 0) {
                sets.add(found.get(0));
            }
            return sets;
        }
        if ((hand.size() - 1) % 3 != 0) {
            return sets;
        }
        for (Card left : new ArrayList<>(hand)) {
            List<Card> rest = new ArrayList<>(hand);
            rest.remove(left);
            if (partition(rest, rules, sets)) {
                return sets;
            }
            sets.clear();
        }
        return sets;
    }

    public boolean takesPileCardSeen(Card card, MarriageVerifier rules) {
        return card != null && (rules.specialCards.contains(card) || completesGroup(card, rules));
    }

    public boolean takesPileCardBlind(Card card) {
        return card != null && completesGroup(card, null);
    }

    public boolean takesDeclaringPileCardSeen(Card card) {
        return takesDeclaringPileCardBlind(card);
    }

    /** A card that matches a single card of the hand makes a new pair. */
    public boolean takesDeclaringPileCardBlind(Card card) {
        return card != null && Collections.frequency(hand, card) % 2 == 1;
    }

    public Card pickDiscardSeen(List<Card> discarded, MarriageVerifier rules) {
        return leastUseful(discarded, rules, false);
    }

    public Card pickDiscardBlind(List<Card> discarded) {
        return leastUseful(discarded, null, false);
    }

    public Card pickDeclaringDiscardSeen(List<Card> discarded, MarriageVerifier rules) {
        return leastUseful(discarded, rules, true);
    }

    public Card pickDeclaringDiscardBlind(List<Card> discarded) {
        return leastUseful(discarded, null, true);
    }

    private List<List<Card>> pairs(List<Card> cards) {
        List<List<Card>> found = new ArrayList<>();
        List<Card> rest = new ArrayList<>(cards);
        for (Card c : cards) {
            if (rest.contains(c)) {
                rest.remove(c);
                if (rest.contains(c)) {
                    rest.remove(c);
                    List<Card> pair = new ArrayList<>();
                    pair.add(c);
                    pair.add(c);
                    found.add(pair);
                }
            }
        }
        return found;
    }

    /** Pure groups without rules (tunnelas, pure sequences), or any valid group with them. */
    private boolean isGroup(List<Card> group, MarriageVerifier rules) {
        if (rules == null || rules.specialCards == null) {
            return pureRules.isTriple(group) || (pureRules.isPureSequence(group) && !hasJoker(group));
        }
        return rules.isTriple(group) || rules.isSequence(group, rules.specialCards)
                || rules.isSet(group, rules.specialCards);
    }

    private boolean hasJoker(List<Card> group) {
        for (Card c : group) {
            if (c.getCode() == 55 || c.getCode() == 66) {
                return true;
            }
        }
        return false;
    }

    /** Disjoint three-card groups found greedily, each group taken as soon as it is valid. */
    private List<List<Card>> findGroups(List<Card> cards, MarriageVerifier rules) {
        List<List<Card>> groups = new ArrayList<>();
        List<Card> rest = new ArrayList<>(cards);
        boolean found = true;
        while (found) {
            found = false;
            search:
            for (int i = 0; i < rest.size(); i++) {
                for (int j = i + 1; j < rest.size(); j++) {
                    for (int k = j + 1; k < rest.size(); k++) {
                        List<Card> group = new ArrayList<>();
                        group.add(rest.get(i));
                        group.add(rest.get(j));
                        group.add(rest.get(k));
                        if (isGroup(new ArrayList<>(group), rules)) {
                            rest.remove(k);
                            rest.remove(j);
                            rest.remove(i);
                            groups.add(group);
                            found = true;
                            break search;
                        }
                    }
                }
            }
        }
        return groups;
    }

    /** Splits cards wholly into valid groups of three, first card first. */
    private boolean partition(List<Card> cards, MarriageVerifier rules, List<List<Card>> out) {
        if (cards.isEmpty()) {
            return true;
        }
        for (int j = 1; j < cards.size(); j++) {
            for (int k = j + 1; k < cards.size(); k++) {
                List<Card> group = new ArrayList<>();
                group.add(cards.get(0));
                group.add(cards.get(j));
                group.add(cards.get(k));
                if (isGroup(new ArrayList<>(group), rules)) {
                    List<Card> rest = new ArrayList<>(cards);
                    rest.remove(k);
                    rest.remove(j);
                    rest.remove(0);
                    out.add(group);
                    if (partition(rest, rules, out)) {
                        return true;
                    }
                    out.remove(out.size() - 1);
                }
            }
        }
        return false;
    }

    /** True when the card makes a valid group with two hand cards not already in a group. */
    private boolean completesGroup(Card card, MarriageVerifier rules) {
        List<Card> free = new ArrayList<>(hand);
        for (List<Card> group : findGroups(hand, rules)) {
            free.removeAll(group);
        }
        for (int i = 0; i < free.size(); i++) {
            for (int j = i + 1; j < free.size(); j++) {
                List<Card> group = new ArrayList<>();
                group.add(free.get(i));
                group.add(free.get(j));
                group.add(card);
                if (isGroup(group, rules)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scores each hand card by what it builds (complete groups, pairs, near neighbours, wild
     * cards) and returns the lowest; among equals one that the next seat has thrown, then the
     * highest number.
     */
    private Card leastUseful(List<Card> discarded, MarriageVerifier rules, boolean pairsRoute) {
        List<Card> inGroups = new ArrayList<>();
        if (!pairsRoute) {
            for (List<Card> group : findGroups(hand, rules)) {
                inGroups.addAll(group);
            }
        }
        Card best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Card c : hand) {
            int score = 0;
            if (rules != null && rules.specialCards != null && rules.specialCards.contains(c)) {
                score += 20;
            }
            if (c.getCode() == 55 || c.getCode() == 66) {
                score += 20;
            }
            if (pairsRoute) {
                score += Collections.frequency(hand, c) >= 2 ? 10 : 0;
            } else if (inGroups.contains(c)) {
                score += 10;
            } else {
                for (Card o : hand) {
                    if (o == c) {
                        continue;
                    }
                    if (o.equals(c)) {
                        score += 4;
                    } else if (o.color == c.color && Math.abs(o.number - c.number) <= 2) {
                        score += 3;
                    }
                }
            }
            if (discarded != null && discarded.contains(c)) {
                score -= 1;
            }
            if (score < bestScore || (score == bestScore && c.number > best.number)) {
                best = c;
                bestScore = score;
            }
        }
        return best;
    }
}
