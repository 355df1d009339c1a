/*
 * Picks a lead card, a reply card and a bid for a computer player. Cards carry a color 1 to 4 and
 * a number 1 to 13, and the selection loops rank number 1 above 13. In the reply method, color 2
 * acts as trump: once a color-2 card lands on another led color, only color-2 cards on the table
 * count toward the card to beat. Both throw methods fall back to the lowest card not numbered 1.
 * findCardToThrowForFirstTurn may reorder the inherited cardsInHand list, getTotalBid always does,
 * and findCardToThrowonRunningRound works on a copy of its argument.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CyraNixAIPlayer extends CyraNixPlayer{

    public static final String TAG = "CyraNixAI";


    /**
     * Tries, in order: a lone card of color 1, 3 or 4; a card from a two-card color 1, 4 or 3; a
     * random card numbered 7 to 11 whose color's ace is absent; and the lowest non-ace. Every step
     * before the shuffle needs a color-2 card in hand, and an empty hand makes the final get(0)
     * throw.
     */
    public Card findCardToThrowForFirstTurn()
    {
        // if player has only one card in hand
        if(this.cardsInHand.size() == 1)
        {
            return this.cardsInHand.get(0);
        }
        List<Card>colorCards1 = new ArrayList<>();
        List<Card>colorCards2= new ArrayList<>();
        List<Card>colorCards3 = new ArrayList<>();
        List<Card>colorCards4 = new ArrayList<>();
        for(Card c:this.cardsInHand)
        {
            switch (c.color)
            {
                case 1:colorCards1.add(c);break;
                case 2:colorCards2.add(c);break;
                case 3:colorCards3.add(c);break;
                case 4:colorCards4.add(c);break;
            }
        }
        // handle single card of each color
        // if it is neither 12 nor 13
        if(colorCards1.size()==1 && colorCards2.size()>0)
            if(colorCards1.get(0).number!=12 && colorCards1.get(0).number!=13) return colorCards1.get(0);
        // Like the color-1 test above, a lone color-3 or color-4 card goes out only if color 2 is
        // also held and the card is numbered neither 12 nor 13; e.g. a single (3,9) beside any
        // color-2 card is returned here.
        if(colorCards3.size()==1 && colorCards2.size()>0)
            if(colorCards3.get(0).number!=12 && colorCards3.get(0).number!=13) return colorCards3.get(0);
        if(colorCards4.size()==1 && colorCards2.size()>0)
            if(colorCards4.get(0).number!=12 && colorCards4.get(0).number!=13) return colorCards4.get(0);


        Card aceOf1 = new Card(1, 1);


        // if only 2 cards
        // case for color 1
        if(colorCards1.size()==2 && colorCards2.size()>0)
            if(!colorCards1.contains(aceOf1))
            {
                // With two cards of a color and no ace of it, a card numbered 7 to 11 goes first,
                // checked in list order; otherwise the lower number goes, e.g. (1,12) and (1,3)
                // give (1,3), and (1,12) with (1,13) give (1,12).
                if(colorCards1.get(0).number>6 && colorCards1.get(0).number<12)return colorCards1.get(0);
                if(colorCards1.get(1).number>6 && colorCards1.get(1).number<12)return colorCards1.get(1);

                if(colorCards1.get(0).number>colorCards1.get(1).number)
                    return colorCards1.get(1);
                else
                    return colorCards1.get(0);
            }
        // case for color 4
        Card aceOf4 = new Card(4, 1);

        // Two-card colors are tried in the order 1, 4, 3, unlike the single-card order, so color 4
        // wins when both it and color 3 qualify.
        if(colorCards4.size()==2 && colorCards2.size()>0)
            if(!colorCards4.contains(aceOf4))
            {
                if(colorCards4.get(0).number>6 && colorCards4.get(0).number<12)return colorCards4.get(0);
                if(colorCards4.get(1).number>6 && colorCards4.get(1).number<12)return colorCards4.get(1);

                if(colorCards4.get(0).number>colorCards4.get(1).number)
                    return colorCards4.get(1);
                else return colorCards4.get(0);
            }
        // case for color 3
        Card aceOf3 = new Card(3, 1);

        if(colorCards3.size()==2 && colorCards2.size()>0)
            if(!colorCards3.contains(aceOf3))
            {
                if(colorCards3.get(0).number>6 && colorCards3.get(0).number<12)return colorCards3.get(0);
                if(colorCards3.get(1).number>6 && colorCards3.get(1).number<12)return colorCards3.get(1);

                if(colorCards3.get(0).number>colorCards3.get(1).number)
                    return colorCards3.get(1);
                else return colorCards3.get(0);
            }

        // from here case of more than two cards of a color
        Collections.shuffle(this.cardsInHand);
        // The shuffle reorders the player's own hand, so the card returned among several
        // qualifying ones is random; color-2 cards qualify too.
        for(Card c:cardsInHand)
        {
            if(c.number>6 && c.number<12)
                if(!this.cardsInHand.contains(new Card(c.color,1)))
                    return c;
        }
        // else return the lowest card in hand
        Card lowestCard = cardsInHand.get(0);
        // A card numbered 1 never replaces the current pick, and an ace picked first gives way to
        // any non-ace, so the lowest non-ace wins.
        for(Card card:cardsInHand)
        {
            if(lowestCard.number==1 || (card.number<lowestCard.number && card.number!=1))
                lowestCard = card;
        }
        return lowestCard;
    }

    /**
     * Needs at least one card already thrown, or the get(0) calls on the table list throw.
     * currentPlayers is read by keys 0 to size()-1, and the king check needs keys 0 to 3.
     * cardInHand is copied, so later removals leave the caller's list alone.
     */
    public Card findCardToThrowonRunningRound(List<Card> cardInHand, HashMap<Integer, CyraNixPlayer> currentPlayers, final int roundcolor)
    {
        // if player has only one card in hand
        if(cardInHand.size() == 1)
        {
            return cardInHand.get(0);
        }
        List<Card> cardsInHand = new ArrayList<>(cardInHand);
        // check if any player throws a card from another color than self color
        List<Card> currentPlayerCards = new ArrayList<>();
        boolean spadeBroke = false;
        for(int i=0; i<currentPlayers.size(); i++)
        {
            CyraNixPlayer cyraNixPlayer = currentPlayers.get(i);
            if(cyraNixPlayer.currentThrownCard != null)
            {
                currentPlayerCards.add(cyraNixPlayer.currentThrownCard);
                if(cyraNixPlayer.currentThrownCard.color==2 && roundcolor!=2)
                    spadeBroke = true;
            }
        }

        Card biggestCard;

        if(spadeBroke)
        {
            List<Card>spadesInPlay = new ArrayList<>(currentPlayerCards);

            Iterator<Card> it = spadesInPlay.iterator();
            while (it.hasNext())
            {
                Card card = it.next();

                if(card.color != 2)
                    it.remove();
            }
            // spadeBroke guarantees one color-2 card survives the filter. The loop keeps the last
            // ace seen, else the highest number, e.g. [(2,9),(2,1),(2,12)] ends at (2,1).
            biggestCard = spadesInPlay.get(0);
            for(int i=0; i<spadesInPlay.size(); i++)
            {
                if(spadesInPlay.get(i).number==1)
                    biggestCard = spadesInPlay.get(i);
                else if(spadesInPlay.get(i).number>biggestCard.number && biggestCard.number!=1)
                    biggestCard = spadesInPlay.get(i);
            }
        }
        else // biggest card of the round
        {
            // Worked case with led color 1: [(3,5),(1,9),(1,12)] starts at (3,5), switches to
            // (1,9) because the pick is off-color, then to (1,12) as higher.
            biggestCard = currentPlayerCards.get(0);
            for(int i=0; i<currentPlayerCards.size(); i++)
            {
                // Only cards of the led color can take the hand.
                if(currentPlayerCards.get(i).color!=roundcolor)
                    continue;
                if(currentPlayerCards.get(i).number==1 || biggestCard.color!=roundcolor)
                    biggestCard = currentPlayerCards.get(i);
                else if(currentPlayerCards.get(i).number>biggestCard.number && biggestCard.number!=1)
                    biggestCard = currentPlayerCards.get(i);
            }

        }

        List<Card>runninground = new ArrayList<>();
        for(Card card:cardsInHand)
        {
            if(card.color==roundcolor)
                runninground.add(card);
        }

        boolean throwSpadeOnly = true;
        for(Card card:cardsInHand)
            if(card.color!=2)
                throwSpadeOnly = false;

        boolean isTrumpCardNeededToBeThrownByColor = false;
        boolean isTrumpCardNeededToBeThrownBySpade = false;

        if(spadeBroke)
        {
            // The best card here is color 2, so the flag is set only with no led-color card in
            // hand, a best card that is not an ace, and a held color-2 ace or higher color-2
            // number.
            if(runninground.size()==0 && (biggestCard.number!=1 || biggestCard.color!=2))
                for(Card card:cardsInHand)
                    if((card.number==1 && card.color==2) || (card.number>biggestCard.number && card.color==2))
                        isTrumpCardNeededToBeThrownBySpade = true;
        }
        else
        {
            // A best card numbered 1 leaves the flag false while the hand can follow color; a hand
            // of only color 2 with no led-color card sets it; otherwise a held led-color ace or
            // higher number sets it, e.g. best (1,10) and a held (1,12).
            if(biggestCard.number==1 && runninground.size()!=0)
            {
            }
            else if(runninground.size()==0 && throwSpadeOnly)
                isTrumpCardNeededToBeThrownByColor = true;
            else
                for(Card card:cardsInHand)
                    if((card.number==1 && card.color==roundcolor) || (card.number>biggestCard.number && card.color==roundcolor))
                        isTrumpCardNeededToBeThrownByColor = true;
        }


        // if anything needs to be done
        if(isTrumpCardNeededToBeThrownByColor || isTrumpCardNeededToBeThrownBySpade)
        {
            // means throwing stage
            if(currentPlayerCards.size() == 3)
            {
                // With three cards down, the lowest non-ace of the whole copied hand is returned.
                Card throwCard=cardsInHand.get(0);
                for(Card card:cardsInHand)
                    if(throwCard.number==1 || (card.number<throwCard.number && card.number!=1))
                        throwCard = card;
                return throwCard;
            }
            // means competing stage
            if(spadeBroke==false && runninground.size()==0) // initial competing stage
            {
                // The color flag is set without led-color cards only for a hand of nothing but
                // color 2, so this returns that hand's lowest non-ace.
                Card atrumpCard=cardsInHand.get(0);
                for(Card card:cardsInHand)
                    if(atrumpCard.number==1 || (card.number<atrumpCard.number && card.number!=1))
                        atrumpCard = card;
                return atrumpCard;
            }

            // competing , final
            // Candidates are the led color's cards when any are held, else the whole hand.
            List<Card> competeCards = runninground.size()!=0 ? runninground : cardsInHand;
            // Takes the first ace met, else the highest number; e.g. [(1,4),(1,13),(1,9)] picks
            // (1,13).
            Card atrumpCard=competeCards.get(0);
            for(Card card:competeCards)
            {
                if(card.number==1)
                {
                    atrumpCard=card;
                    break;
                }
                else if(card.number>atrumpCard.number)
                    atrumpCard = card;
            }

            // If any player keyed 0 to 3 holds a card equal to the led color's ace, the king is
            // removed from the local candidates and the pick repeated, e.g. [(3,13),(3,10),(3,4)]
            // then yields (3,10).
            if(atrumpCard.number==13)
            {
                boolean acePlayingInTheGame = false;
                Card ace = new Card(roundcolor, 1);
                for(int i=0; i<4; i++)
                {
                    CyraNixPlayer cyraNixPlayer = currentPlayers.get(i);
                    if(cyraNixPlayer.cardsInHand.contains(ace))
                    {
                        acePlayingInTheGame = true;
                        break;
                    }
                }

                if(acePlayingInTheGame && competeCards.size()>1)
                {
                    competeCards.remove(atrumpCard);
                    // The king is held back only when another candidate card remains after this
                    // removal.
                    atrumpCard=competeCards.get(0);
                    for(Card card:competeCards)
                    {
                        if(card.number==1)
                        {
                            atrumpCard=card;
                            break;
                        }
                        else if(card.number>atrumpCard.number)
                            atrumpCard = card;
                    }

                }
                return atrumpCard;
            }
            return atrumpCard;
        }
        else // want to get rid of the non useful card
        {
            // Nothing can win, so a card is shed: with only color 2 held, its lowest non-ace goes.
            if(throwSpadeOnly)
            {
                Card smallestCard=cardsInHand.get(0);
                for(Card card:cardsInHand)
                    if(smallestCard.number==1 || (card.number<smallestCard.number && card.number!=1))
                        smallestCard = card;
                return smallestCard;
            }

            // throwSpadeOnly being false guarantees a non-color-2 card survives this removal, so
            // the get(0) below is in range.
            Iterator<Card> it = cardsInHand.iterator();
            while (it.hasNext())
            {
                Card card = it.next();
                if(card.color == 2)
                    it.remove();
            }

            Card smallestCard=cardsInHand.get(0);
            for(Card card:cardsInHand)
            {
                if(smallestCard.number==1 || (card.number<smallestCard.number && card.number!=1))
                    smallestCard = card;
            }
            return smallestCard;
        }
    }

    /**
     * Collections.sort reorders the player's hand in place by Card's natural order. Each card
     * numbered 1 or 13 earns a point and is dropped from a copy, so color-2 aces and kings are not
     * counted again as spades.
     */
    public int getTotalBid()
    {
        // sort cards
        Collections.sort(this.cardsInHand);
        List<Card> ones = new ArrayList<>(cardsInHand);
        Iterator<Card> it = ones.iterator();
        int points = 0;
        while (it.hasNext())
        {
            Card card = it.next();
            if(card.number==1 || card.number==13)
            {
                points++;
                it.remove();
            }
        }
        int spadesCount = 0;
        for(Card c:ones)
            if(c.color==2)
                spadesCount++;

        // spades beyond the first two count as extra points
        spadesCount=spadesCount-2;
        if(spadesCount>0)
            points+=spadesCount;

        // 0 becomes 1, 1 to 4 and exactly 8 stay, and 5 to 7 or 9 up drop by one; e.g. two aces,
        // one king and five other color-2 cards give 3 + 3 = 6, returned as 5.
        if(points==0)
            points=1;
        else if(points<5)
        {}
        else if(points==8){}
        else
            points--;
        return points;
    }
}
