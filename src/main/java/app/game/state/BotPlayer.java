/*
 * Card-playing bot for a trick game in which color 2 cards played on another led color take the
 * trick and an ace outranks every other number. chooseLeadCard picks an opening card from the
 * player's own hand. chooseFollowCard first finds the card now winning the trick from every
 * player's playedCard, then picks a reply from a candidate list. estimateTricks turns held aces,
 * kings and color 2 cards into a trick count. chooseLeadCard and estimateTricks reorder the
 * inherited hand in place.
 */
package app.game.state;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BotPlayer extends RoundPlayer {
    /**
     * Needs a non-empty hand: an empty one passes every test and fails at hand.get(0) below. Cards
     * are bucketed by color 1 to 4; cards of any other color fall in no bucket and are reached
     * only by the last two passes.
     */
    public Card chooseLeadCard() {
        Card card;
        List<Card> hand0 = new ArrayList<Card>();
        List<Card> hand1 = new ArrayList<Card>();
        List<Card> hand2 = new ArrayList<Card>();
        List<Card> hand3 = new ArrayList<Card>();


        if (hand.size() == 1) {
            return hand.get(0);
        }
        for (Card c : hand) {
            switch (c.color) {
                case 1:
                    hand0.add(c);
                    break;
                case 2:
                    hand1.add(c);
                    break;
                case 3:
                    hand2.add(c);
                    break;
                case 4:
                    hand3.add(c);
                    break;
            }
        }
        // A lone card of color 1, 3 or 4 is led when it is not a 12 or 13 and the hand also holds
        // color 2; the colors are tried in that order, so a color 1 singleton comes first.
        if ((hand0.size() == 1) && ((hand1.size()) > 0) && (hand0.get(0).number != 12) && (hand0.get(0).number != 13)) {
            return hand0.get(0);
        }
        if ((hand2.size() == 1) && ((hand1.size()) > 0) && (hand2.get(0).number != 12) && (hand2.get(0).number != 13)) {
            return hand2.get(0);
        }
        if ((hand3.size() == 1) && ((hand1.size()) > 0) && (hand3.get(0).number != 12) && (hand3.get(0).number != 13)) {
            return hand3.get(0);
        }
        card = new Card(1, 1);
        // A two-card color without its ace leads a card numbered 7 to 11 if either is one, else
        // the lower number. Example: 3 and 9 gives the 9; 2 and 13 gives the 2. Colors are tried
        // as 1, then 4, then 3.
        if ((hand0.size() == 2) && ((hand1.size()) > 0) && !hand0.contains(card)) {
            if (hand0.get(0).number > 6 && hand0.get(0).number < 12) {
                return hand0.get(0);
            }
            if (hand0.get(1).number > 6 && hand0.get(1).number < 12) {
                return hand0.get(1);
            }
            if (hand0.get(0).number > hand0.get(1).number) {
                return hand0.get(1);
            } else {
                return hand0.get(0);
            }
        }
        card = new Card(4, 1);
        if ((hand3.size() == 2) && ((hand1.size()) > 0) && !hand3.contains(card)) {
            if (hand3.get(0).number > 6 && hand3.get(0).number < 12) {
                return hand3.get(0);
            }
            if (hand3.get(1).number > 6 && hand3.get(1).number < 12) {
                return hand3.get(1);
            }
            if (hand3.get(0).number > hand3.get(1).number) {
                return hand3.get(1);
            } else {
                return hand3.get(0);
            }
        }

        card = new Card(3, 1);
        if ((hand2.size() == 2) && ((hand1.size()) > 0) && !hand2.contains(card)) {
            if (hand2.get(0).number > 6 && hand2.get(0).number < 12) {
                return hand2.get(0);
            }
            if (hand2.get(1).number > 6 && hand2.get(1).number < 12) {
                return hand2.get(1);
            }
            if (hand2.get(0).number > hand2.get(1).number) {
                return hand2.get(1);
            } else {
                return hand2.get(0);
            }
        }
        // Shuffles the player's own hand, not a copy, so ties in the two passes below are broken
        // at random and the hand's order changes.
        Collections.shuffle(hand);
        // Leads any card numbered 7 to 11 whose color's ace is not held.
        for (Card c : hand) {
            card = new Card(c.color, 1);
            if ((c.number > 6 && c.number < 12) && ((!hand.contains(card)))) {
                return c;
            }
        }
        // Fallback: starting from the first card, keep any lower non-ace number.
        card = hand.get(0);
        for (Card c : hand) {
            if ((c.number < card.number) && (c.number != 1)) {
                card = c;
            }
        }
        return card;
    }


    /**
     * cards is the candidate list and color the led color; players must map keys 0 up to size
     * minus 1 to non-null players. At least one player must have a playedCard, since the winner
     * search starts at played.get(0).
     */
    public Card chooseFollowCard(List<Card> cards, HashMap<Integer, RoundPlayer> players, int color) {
        Card win = null;
        List<Card> removeIt = null;
        int count = 0;
        boolean onecolor = false;
        boolean higherInColor = false;
        boolean dab = false;
        if (cards.size() == 1) {
            return cards.get(0);
        }
        // Working copy, so the removals below never touch the caller's list.
        List<Card> color_cards = new ArrayList<Card>(cards);
        List<Card> played = new ArrayList<Card>();
        // dab records whether the trick has been cut by color 2; only color 2 cards can then win
        // it.
        for(int i=0; i < players.size() ; i++ ) {
            RoundPlayer player = players.get(i);
            if (player.playedCard != null) {
                played.add(player.playedCard);
                // a color 2 card was played on another led color
                if ( (player.playedCard.color == 2) && (color != 2)){
                    dab = true;
                }
            }
        }
        if (!dab) {
            // Winner search: an ace replaces the current winner, and any higher number replaces a
            // non-ace winner. Example: played 9, 1, 12 gives the ace, since 12 cannot pass an ace.
            // The led color is not checked here.
            win = played.get(0);
            for (int i=0;i<played.size();i++){
                if (played.get(i).number == 1) {
                    win = played.get(i);
                    } else if (played.get(i).number > win.number && win.number != 1) {
                        win = played.get(i);
                    }
            }

        } else {
            // Same search limited to the color 2 cards in the trick.
            removeIt = new ArrayList<Card>(played);
            Iterator<Card> it = removeIt.iterator();
            while (it.hasNext()) {
                if (it.next().color != 2) {
                    it.remove();
                }
            }
            win = removeIt.get(0);
            for (int i=0;i<removeIt.size();i++){
                if (removeIt.get(i).number == 1) {
                    win = removeIt.get(i);
                } else if (removeIt.get(i).number > win.number && win.number != 1) {
                    win = removeIt.get(i);
                }
            }
        }

        // removeIt now holds the candidates in the led color.
        removeIt = new ArrayList<Card>();
        for (Card card: color_cards) {
            if (card.color == color) {
                removeIt.add(card);
            }
        }
        for (Card card : color_cards) {
            if (card.color == 2) {
                count += 1;
            }
        }
        // onecolor is true when every candidate is color 2.
        if (count == color_cards.size()) {
            onecolor = true;
        }


         // After a cut, higherInColor is only tried when the led color cannot be followed and win
         // is not the color 2 ace; then any color 2 ace or higher color 2 number counts.
         if (dab) {
              if ((removeIt.size() == 0) && ((win.number != 1) || (win.color != 2))) {
                  for (Card card : color_cards) {
                      if ((card.number == 1 && card.color == 2) || (card.number > win.number && card.color == 2)) {
                          higherInColor = true;
                      }
                  }
              }
        } else {
            // Without a cut, an ace winner cannot be beaten in the led color, an all-color-2 hand
            // with no led color can cut, and otherwise any led-color ace or higher number counts.
            if ((win.number == 1) && (removeIt.size() != 0)) {
                higherInColor = false;
             } else if ((removeIt.size() == 0) && ( onecolor )) {
                higherInColor = true;
            } else {
                higherInColor = false;
                for (Card card : color_cards) {
                    if ((card.number == 1 && card.color == color) || (card.number > win.number && card.color == color)) {
                        higherInColor = true;
                    }
                }
            }
        }

        if (higherInColor) {
            // With three cards already down, the lowest candidate is played.
            if (played.size() == 3) {
                // lowest card, an ace counts as highest
                win = color_cards.get(0);
                for (Card card : color_cards) {
                    if ((win.number != 1) && ((card.number >= win.number) || (card.number == 1))) {
                        continue;
                    }
                    win = card;
                }
                return win;
            } else if ((!dab) && (removeIt.size() == 0)) {
                win = color_cards.get(0);
                for (Card card : color_cards) {
                    if ((win.number != 1) && ((card.number >= win.number) || (card.number == 1))) {
                        continue;
                    }
                    win = card;
                }
                return win;
            } else {
                // Otherwise take the top candidate, stopping at the first ace.
                win = color_cards.get(0);
                for (Card card : color_cards) {
                    if ((card.number == 1)) {
                        win = card;
                        break;
                    } else if (card.number > win.number) {
                        win = card;
                    }
                }
                // a king is held back when someone still holds the ace of the led color
                if (win.number == 13) {
                    Card ace = new Card(color, 1);
                    // Seats 0 to 3 are checked; the king is dropped only from the working copy and
                    // the next highest candidate chosen.
                    for (int i = 0; i < 4; i++) {
                        if (players.get(i).hand.contains(ace)) {
                            color_cards.remove(win);
                            win = color_cards.get(0);
                            for (Card card : color_cards) {
                                if (card.number == 1) {
                                    win = card;
                                    break;
                                } else if (card.number > win.number) {
                                    win = card;
                                }
                            }
                            break;
                        }
                    }
                }
                return win;
            }
        } else if (onecolor) {
            win = color_cards.get(0);
            for (Card card : color_cards) {
                if ((win.number != 1) && ((card.number >= win.number) || (card.number == 1))) {
                    continue;
                }
                win = card;
            }
            return win;
        } else {
            // Drops color 2 cards and throws the lowest of the rest; at least one remains because
            // onecolor is false.
            Iterator<Card> it = color_cards.iterator();
            while (it.hasNext()) {
                if (it.next().color == 2) {
                    it.remove();
                }
            }
            win = color_cards.get(0);
            for (Card card: color_cards) {
                if ((win.number != 1) && ((card.number >= win.number) || (card.number == 1))) {
                    continue;
                }
                win = card;
            }
            return win;
         }

    }

    /**
     * Every ace and king counts one, and color 2 cards other than aces and kings add one each
     * beyond the first two. Example: two aces, a king and four low color 2 cards give 3 + (4 - 2)
     * = 5, returned as 4.
     */
    public int estimateTricks() {
        int jut = 0;
        int hakim = 0;
        // Sorts the player's own hand in place by Card's natural order.
        Collections.sort(hand);
        List<Card> copy = new ArrayList<Card>(hand);
        Iterator<Card> it = copy.iterator();
        while(it.hasNext()) {
            Card c = it.next();
            if( (c.number == 1) || (c.number == 13)) {
                hakim += 1;
                it.remove();
            }
        }

        for (Card card : copy) {
            if (card.color == 2) {
                jut += 1;
            }
        }
        jut -= 2;
        if (jut > 0)
            hakim += jut;

        // A hand with nothing counted still returns 1; totals of 5 or more drop by one, except
        // exactly 8.
        if (hakim == 0) {
            return 1;
        }
        if ( (hakim >= 5) && (hakim != 8))
            return hakim - 1;
        else
            return hakim;
        }
}
