/*
 * Orders cards by ascending number alone, ignoring color, through a lazily created shared instance
 * from getInstance or a new one from the constructor.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;

import java.util.Comparator;

public class CardNumberComparator implements Comparator<Card>{
	private static CardNumberComparator comparator;
	public CardNumberComparator() {
	}
	
	public static CardNumberComparator getInstance()
	{
		if(comparator==null)
			comparator=new CardNumberComparator();
		return comparator;
	}
	
	@Override
	public int compare(Card c1, Card c2) {
		return c1.number - c2.number;
	}
}
