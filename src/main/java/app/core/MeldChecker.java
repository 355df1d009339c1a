/*
 * Validates card groups for melds. isSet accepts jokerless cards that all share one number, and
 * isRun accepts cards of one suit with consecutive numbers, where jokers (code 55) can stand in
 * for missing cards. With jokerRuleOn, numbering wraps so an ace (1) can sit next to a king (13).
 * isRun sends any group that holds a joker to canFormGroupWithJoker on a copy, which strips the
 * jokers and compares their count with the gaps that countMissingInRun reports. Several methods
 * sort the list they are given, and countMissingInRun can also move its first card.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MeldChecker
{
    /**
     * Removes jokers from meld itself, which is why isRun passes a copy. The size limits count the
     * jokers too: three to five cards in all.
     */
    private boolean canFormGroupWithJoker( final List< Card > meld, final boolean jokerRuleOn )
    {
        if ( meld.size() < 3 || meld.size() > 5 )
        {
            return false;
        }
        
        // jokers (code 55) are removed and counted as fillers
        int numJokers = 0;
        final Iterator< Card > iter = meld.iterator();
        while ( iter.hasNext() )
        {
            if ( iter.next().getCode() == 55 )
            {
                iter.remove();
                ++numJokers;
            }
        }
        
        // An all-joker meld is empty at this point and fails, because isSingleSuit returns false
        // on an empty list.
        if ( !isSingleSuit( meld ) )
        {
            return false;
        }
        
        // a run holds each value of its suit at most once
        for ( final Card card : meld )
        {
            if ( Collections.frequency( meld, card ) > 1 )
            {
                return false;
            }
        }
        
        // Cards already consecutive need no filler, however many jokers were removed. For example,
        // 4 and 5 of one suit with one joker pass here.
        if ( isSingleSuit( meld ) && isConsecutiveRun( meld, jokerRuleOn ) )
        {
            return true;
        }
        
        boolean validated = false;
        Collections.sort( meld );
        
        final int meldSize = meld.size();
        // Switches on the number of real cards left. There are at most four, since isRun calls
        // this only when the group holds at least one joker.
        switch ( meldSize )
        {
            case 0:
            case 1:
            {
                // A lone real card beside two to four jokers always forms a run.
                validated = true;
            }
                break;
            
            case 2:
            {
                // card1 is the card that sorts first. The group passes when the other card is two
                // steps away, so one joker fills the gap: 5 and 7 of one suit give card2 = 7,
                // which is found. With jokerRuleOn the step wraps, so from 12 it reaches 1 and
                // from 1 it reaches 12.
                final Card card1 = meld.get( 0 );
                
                Card card2;
                if ( jokerRuleOn )
                {
                    card2 = ( card1.number == 12 ) ? ( new Card( card1.color, 1 ) ) : ( new Card( card1.color, card1.number + 2 ) );
                }
                else
                {
                    card2 = new Card( card1.color, card1.number + 2 );
                }
                
                Card card3;
                if ( jokerRuleOn )
                {
                    card3 = ( card1.number == 1 ) ? ( new Card( card1.color, 12 ) ) : ( new Card( card1.color, card1.number - 2 ) );
                }
                else
                {
                    card3 = new Card( card1.color, card1.number - 2 );
                }
                
                if ( meld.contains( card2 ) || meld.contains( card3 ) )
                {
                    validated = true;
                }
            }
                break;
            
            case 3:
            case 4:
            {
                // With three or four real cards, the group passes when the jokers cover every gap,
                // and spare jokers are allowed.
                final int numMissing = countMissingInRun( meld, jokerRuleOn );
                if ( numJokers >= numMissing )
                {
                    validated = true;
                }
            }
                break;
            
        }
        
        // Fallback that needs an exact match. Example: 5 and 8 with two jokers fail case 2, since
        // neither 7 nor 3 is present, but leave 6 and 7 missing; 2 == 2, so the group passes. With
        // one joker it fails.
        if ( !validated )
        {
            final int numMissing = countMissingInRun( meld, jokerRuleOn );
            if ( numMissing == numJokers )
            {
                validated = true;
            }
        }
        
        return validated;
    }
    
    
    private boolean isSingleSuit( final List< Card > cards )
    {
        if ( cards.size() == 0 )
        {
            return false;
        }
        if ( cards.size() == 1 )
        {
            return true;
        }
        
        final int color = cards.get( 0 ).color;
        for ( final Card card : cards )
        {
            if ( card.color != color )
            {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Counts the cards missing between the first and last card of one suit by walking upward one
     * number at a time. It sorts gaaja in place and may move its first card to the end. It needs
     * at least one card, because get(0) throws on an empty list.
     */
    public int countMissingInRun( final List< Card > gaaja, final boolean jokerRuleOn )
    {
        Collections.sort( gaaja );
        
        int totalAdded = 0;
        final int color = gaaja.get( 0 ).color;
        final Card a = new Card( color, 1 );
        final Card b = new Card( color, 10 );
        final Card c = new Card( color, 11 );
        final Card d = new Card( color, 12 );
        final Card e = new Card( color, 13 );
        
        // With jokerRuleOn, an ace together with any of 10 to 13 of the same suit is treated as
        // high. The first card moves to the end, so the walk runs from the high cards past 13
        // round to 1. Example: 12 and 1 become 12, 1; the walk visits 13 (missing) and then 1,
        // giving 1.
        if ( jokerRuleOn && gaaja.contains( a ) && ( gaaja.contains( b ) || gaaja.contains( c ) || gaaja.contains( d ) || gaaja.contains( e ) ) )
        {
            gaaja.add( gaaja.remove( 0 ) );
        }
        
        Card previous = gaaja.get( 0 );
        final Card last = gaaja.get( gaaja.size() - 1 );
        
        // The walk stops on Card equality with the last card, and without the rule the number only
        // climbs. Example: 3 and 6 visit 4 and 5, both missing, then stop at 6, giving 2.
        while ( !previous.equals( last ) )
        {
            if ( jokerRuleOn )
            {
                previous = ( previous.number == 13 ) ? ( new Card( previous.color, 1 ) ) : ( new Card( previous.color, previous.number + 1 ) );
            }
            else
            {
                previous = new Card( previous.color, previous.number + 1 );
            }
            
            if ( !gaaja.contains( previous ) )
            {
                ++totalAdded;
            }
        }
        
        return totalAdded;
    }
    
    
    public boolean isRun( final List< Card > set, final boolean jokerRuleOn )
    {
        // A single card counts as a run, while zero or two cards never do.
        if ( set.size() == 1 )
        {
            return true;
        }
        if ( set.size() <= 2 )
        {
            return false;
        }
        
        boolean hasJoker = false;
        for ( final Card card : set )
        {
            if ( card.getCode() == 55 )
            {
                hasJoker = true;
                break;
            }
        }
        if ( !hasJoker )
        {
            if ( isSingleSuit( set ) && isConsecutiveRun( set, jokerRuleOn ) )
            {
                return true;
            }
            return false;
        }
        
        // This is a copy because canFormGroupWithJoker removes jokers from the list it is given.
        final ArrayList< Card > copy = new ArrayList< Card >( set );
        return canFormGroupWithJoker( copy, jokerRuleOn );
    }
    
    
    public boolean isSet( final List< Card > set )
    {
        // Zero or one card counts as a set, and a joker anywhere rejects the group.
        if ( set.size() <= 1 )
        {
            return true;
        }
        
        for ( final Card card : set )
        {
            if ( card.getCode() == 55 )
            {
                return false;
            }
        }
        
        // Sorts the caller's list in place. Only numbers are compared, so suits are never checked.
        Collections.sort( set );
        boolean valid = true;
        
        int lastNumber = set.get( 0 ).number;
        for ( int i = 1; i < set.size(); i++ )
        {
            final int number = set.get( i ).number;
            if ( number != lastNumber )
            {
                valid = false;
                break;
            }
            lastNumber = number;
        }
        
        return valid;
    }
    
    
    /**
     * Checks numbers only, not suits, so callers pair it with isSingleSuit. It sorts the list in
     * place.
     */
    public boolean isConsecutiveRun( final List< Card > sequence, final boolean jokerRuleOn )
    {
        if ( sequence.size() == 0 )
        {
            return false;
        }
        if ( sequence.size() == 1 )
        {
            return true;
        }
        
        Collections.sort( sequence );
        
        int lastNumber = sequence.get( 0 ).number;
        boolean valid = true;
        for ( int i = 1; i < sequence.size(); i++ )
        {
            final int number = sequence.get( i ).number;
            if ( number != lastNumber + 1 )
            {
                valid = false;
                break;
            }
            lastNumber = number;
        }
        
        if ( !valid && !jokerRuleOn )
        {
            return false;
        }
        
        // an ace may follow the king at the top of the run
        if ( !valid && sequence.get( 0 ).number == 1 && sequence.get( sequence.size() - 1 ).number == 13 )
        {
            boolean end_valid = false;
            // The wrap is checked only at the top. Below the ace the cards must be 13, then 12, 11
            // and 10 going downward as size allows, up to five cards. Example: 1, 12, 13 has 12
            // second to last and passes, while 1, 2, 13 fails. Six or more cards never pass this
            // way.
            switch ( sequence.size() )
            {
                case 2:
                {
                    end_valid = true;
                }
                    break;
                
                case 3:
                {
                    final int pen = sequence.get( sequence.size() - 2 ).number;
                    if ( pen == 12 )
                    {
                        end_valid = true;
                    }
                }
                    break;
                
                case 4:
                {
                    final int pen = sequence.get( sequence.size() - 2 ).number;
                    final int antepen = sequence.get( sequence.size() - 3 ).number;
                    if ( pen == 12 && antepen == 11 )
                    {
                        end_valid = true;
                    }
                }
                    break;
                
                case 5:
                {
                    final int pen = sequence.get( sequence.size() - 2 ).number;
                    final int antepen = sequence.get( sequence.size() - 3 ).number;
                    final int antepantepen = sequence.get( sequence.size() - 4 ).number;
                    if ( pen == 12 && antepen == 11 && antepantepen == 10 )
                    {
                        end_valid = true;
                    }
                }
                    break;
            }
            
            if ( end_valid )
            {
                valid = true;
            }
        }
        
        return valid;
    }
}
