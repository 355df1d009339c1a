/*
 * Derives a round's special cards from the tiplu, judges card lists as melds and builds each
 * player's result summary. setTiplu has to run first: it sets poplu, jhiplu and alter and builds
 * specialCards, marriageCards and jokerCards, which are null until then and which
 * buildPlayerResults reads. buildPlayerResults turns the DeclarationPlayer of each seat 0 to 4
 * into a string map, logs the list and returns it. All counting relies on Card.equals through
 * contains, frequency and remove.
 */
package app.core;

import app.game.state.DeclarationPlayer;

import com.quadenor.games.marriage.models.Card;

import platform.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MarriageVerifier {
	public Card tiplu;
	public Card poplu;
	public Card jhiplu;
	public Card alter;
	public List<Card> specialCards;
	public List<Card> marriageCards;
	public List<Card> jokerCards;
	public Card lamphe = new Card(5, 5);
	public Card masterCard =new Card(6,6);
	/**
	 * Always returns five maps in seat order; an absent seat gets only playername "-" and its
	 * index. Marriage cards on the floor (melds when hasMarriage, pending when hasShown) are
	 * gathered apart from those in hand, so sequence marriages are counted before hand marriages.
	 */
	public List<HashMap<String, String>> buildPlayerResults(HashMap<Integer, DeclarationPlayer> players){
		List<HashMap<String, String>> playerList = new ArrayList<>();
		for(int i=0;i<5;i++) {

			DeclarationPlayer dp = players.get(i);

			HashMap<String, String> map = new HashMap<>();
			if(!players.containsKey(i)){

				map.put("playername", "-");
				map.put("playerindex", ""+i);
				playerList.add(map);
			}
			else{
				map.put("playername", players.get(i).name);
				map.put("playerindex", ""+i);
				List<Card> meldcards=new ArrayList<>();
				List<Card> remainingcards=new ArrayList<>();

				if(dp.hasMarriage){
					for(int j=0; j<dp.melds.size();j++){
						List<Card> meld=dp.melds.get(j);
						for(int k=0; k<meld.size();k++){
							if(marriageCards.contains(meld.get(k)))
								meldcards.add(meld.get(k));
							if(meld.get(k).color==6&&meld.get(k).number==6)
								map.put("mastercard", "floor");
						}
					}
				}


				if(dp.hasShown){
					for(int j=0; j<dp.pending.size();j++){
						if(marriageCards.contains(dp.pending.get(j)))
							meldcards.add(dp.pending.get(j));	
						if(dp.pending.get(j).color==6&&dp.pending.get(j).number==6)
							map.put("mastercard", "floor");
					}
				}

				for(int j=0; j<dp.hand.size();j++){
					if(marriageCards.contains(dp.hand.get(j)))
						remainingcards.add(dp.hand.get(j));	
					// The hand is scanned last, so "hand" overrides an earlier "floor".
					if(dp.hand.get(j).color==6&&dp.hand.get(j).number==6)
						map.put("mastercard", "hand");
				}
				// Each tiplu allows one marriage while a poplu and a jhiplu remain, and each
				// success removes one of each; the value is "1" on the first pass and "2" on a
				// later one. Example: two tiplu, two poplu and one jhiplu record "1" and leave one
				// tiplu and one poplu.
				int mframefrequency=Collections.frequency(meldcards, tiplu);
				for(int j=0;j<mframefrequency;j++){
					if(meldcards.contains(poplu)&&meldcards.contains(jhiplu)){
						if(j==0)
							map.put("seqmarriage", ""+1);
						else
							map.put("seqmarriage", ""+2);
						meldcards.remove(tiplu);
						meldcards.remove(poplu);
						meldcards.remove(jhiplu);
					}
				}

				// Leftover floor marriage cards can still complete a hand marriage.
				remainingcards.addAll(meldcards);

				int rframefrequency=Collections.frequency(remainingcards, tiplu);
				for(int j=0;j<rframefrequency;j++){
					if(remainingcards.contains(poplu)&&remainingcards.contains(jhiplu)){
						if(j==0)
							map.put("handmarriage", ""+1);
						else
							map.put("handmarriage", ""+2);
						remainingcards.remove(tiplu);
						remainingcards.remove(poplu);
						remainingcards.remove(jhiplu);
					}
				}
				
				// Leftover special cards are counted kind by kind and removed, so each card lands
				// under one key; a kind with none gets no key.
				int pfrequience=Collections.frequency(remainingcards, poplu);
				if(pfrequience!=0){
					map.put("poplu", String.valueOf(pfrequience));
					for(int j=0;j<pfrequience;j++)
						remainingcards.remove(poplu);
				}
				int jfrequience=Collections.frequency(remainingcards, jhiplu);
				if(jfrequience!=0){
					map.put("jhiplu", String.valueOf(jfrequience));
					for(int j=0;j<jfrequience;j++)
						remainingcards.remove(jhiplu);
				}
				
				int tfrequience=Collections.frequency(remainingcards, tiplu);
				if(tfrequience!=0){
					map.put("tiplu", String.valueOf(tfrequience));
					for(int j=0;j<tfrequience;j++)
						remainingcards.remove(tiplu);
				}
				int afrequience=Collections.frequency(remainingcards, alter);
				if(afrequience!=0){
					map.put("alter", String.valueOf(afrequience));
					for(int j=0;j<afrequience;j++)
						remainingcards.remove(alter);
				}
				int lfrequience=Collections.frequency(remainingcards, lamphe);
				if(lfrequience!=0){
					map.put("lamphe", String.valueOf(lfrequience));
					for(int j=0;j<lfrequience;j++)
						remainingcards.remove(lamphe);
				}
				// Positive points add onto any lamphe count: one lamphe and 2 points give "3".
				if(dp.points>0){
					int laframefrequency=map.containsKey("lamphe")?Integer.parseInt(map.get("lamphe")):0;
					map.put("lamphe", String.valueOf(laframefrequency+dp.points));
				}
				// trickCards is read in groups of three and classified by the first card of each,
				// so its size must be a multiple of three; totaltunellas uses integer division.
				if(dp.isLeader){
					map.put("totaltunellas", String.valueOf(dp.trickCards.size()/3));
					Iterator<Card> c=dp.trickCards.iterator();
					int index=0;
					while(c.hasNext()){
						Card card=c.next();
						c.next();
						c.next();
						if(card.equals(poplu))
							map.put("tunella"+index, "ptunella");
						else if(card.equals(jhiplu))
							map.put("tunella"+index, "jtunella");
						else if(card.equals(alter))
							map.put("tunella"+index, "atunella");
						else if(card.equals(lamphe))
							map.put("tunella"+index, "putalitunella");
						else if(jokerCards.contains(card))
						{
							map.put("tunella"+index, "joketunella");
							map.put("tunellacardcolor"+index, ""+card.color);
							map.put("tunellacardnumber"+index, ""+card.number);
						}
						else
						{
							map.put("tunella"+index, "normaltunnela");
							map.put("tunellacardcolor"+index, ""+card.color);
							map.put("tunellacardnumber"+index, ""+card.number);
						}
						index++;
					}
				}
				if(dp.hasRun&&dp.hasShown){
					map.put("finishedgame", "1");
					map.put("dubleefinish", "1");
					playerList.add(map);
				}
				else if(dp.hasRun){
					map.put("finishedgame", "1");
					playerList.add(map);
				}
				else{
					// The later points checks overwrite earlier ones, so hasMarriage gives "3"
					// even with hasShown set, and "10" needs neither flag.
					if(dp.hasShown)
					{
						map.put("points", "0");
					}
					if(dp.hasMarriage)
					{
						map.put("points", "3");
					}
					if(!dp.hasMarriage&&!dp.hasShown)
					{
						map.put("points", "10");
					}
					playerList.add(map);
				}
			}
		}
		AppLog.logger.log("Verifier",""+playerList.toString());
		return playerList;
	}
	/**
	 * Odd sizes fail and an empty list passes. Each non-66 card is checked once per copy: exactly
	 * two copies pass, while any other count uses one code-66 card per copy, so A, A, B plus one
	 * code-66 card pass but A, A, A plus one fail.
	 */
	public boolean isPairs(List<Card> cards){
		int size=cards.size();
		if(size%2!=0)
			return false;
		else{
			// cards with code 66 act as wild cards and can complete any pair
			int jokerfrequency=0;
			for(Card jokerChecker:cards){
				if(jokerChecker.getCode()==66){
					jokerfrequency++;
				}
			}
			for(Card c : cards)
			{
				if(c.getCode()!=66)
				{
					int cardfrequency=Collections.frequency(cards, c);
					if(cardfrequency==2){
						continue;
					}
					else if(jokerfrequency==0){
						return false;
					}
					else {
						jokerfrequency--;
						continue;
					}
				}
			}
			return true;
		}
	}
	/**
	 * Cards in marraigeCards act as wild; with all or all but one wild the list passes at once,
	 * otherwise the rest must share one color and form a run with the wild cards.
	 */
	public boolean isSequence(List<Card> cards, List<Card> marraigeCards) {
		if (cards.size() < 3)
			return false;
		// color ends as the last non-wild card's color, which every other non-wild card must
		// match.
		int x1 = 0, color = 0;
		// count marriage cards and take the color of the other cards
		for (Card jokerChecker : cards) {
			if (marraigeCards.contains(jokerChecker)) {
				x1++;
			} else {
				color = jokerChecker.color;

			}
		}
		if (!(x1 == cards.size() || x1 == cards.size() - 1)) 
		{
			// count of each card number, index is number - 1
			int[] numbers = new int[13];
			// populate array with cards
			for (Card c : cards) {
				// check if there is only one color in the array or not
				if (c.color != color && !marraigeCards.contains(c)) {
					return false;
				}
				if (!marraigeCards.contains(c)) {
					numbers[c.number - 1]++;
				}
			}
			// loop
			for (int i = 0; i < 13; i++) {
				// avoid processing empty starting cards
				if (numbers[i] == 0)
					continue;
				// count the run starting here, filling gaps with marriage cards
				int seqcounter = 0, jokers = x1;
				// Index 13 wraps to index 0 so an ace can follow a king, ending the run. Example:
				// 11, 12, 13, 1 in one color, starting at index 10, counts 4, the list size, so it
				// passes.
				for (int j = i; j < 14; j++) {
					if (numbers[j == 13 ? 0 : j] > 0) {
						// A number held twice counts once, so duplicate non-wild cards leave the
						// count short of the size.
						seqcounter++;
					} else {
						if (jokers > 0) {
							seqcounter++;
							jokers--;
						} else {
							break;
						}
					}
				}
				// add remaining jokers to end of sequence
				while (jokers > 0) {
					seqcounter++;
					jokers--;
				}
				// if counter has reached the size of cards
				if (seqcounter == cards.size())
					return true;
			}
			return false;
		}
		else 
		{
			return true;
		}
	}
	/**
	 * Code 55 rejects the list and code-66 cards fill gaps as marriage cards do in isSequence, but
	 * without its all-wild shortcut: a list of only code-66 cards leaves numbers empty, so no
	 * start is tried and the result is false.
	 */
	public boolean isPureSequence(List<Card> cards) {
		if (cards.size() < 3)
			return false;
		// check for jokers
		int color = 0;
		for (Card jokerChecker : cards) {
			if (jokerChecker.getCode() == 55) {
				return false;
			}
			else if(jokerChecker.getCode() !=66){
				color = jokerChecker.color;
			}
		}
		// count of each card number, index is number - 1
		int[] numbers = new int[13];
		int jokers=0;
		// populate array with cards
		for (Card c : cards) {
			// check if there is only one color in the array or not
			if (c.color != color && c.getCode() !=66)
				return false;
			if(c.getCode()==66){
				jokers++;
			}
			else {
				numbers[c.number - 1]++;
			}
		}
		// loop
		for (int i = 0; i < 13; i++) {
			// avoid processing empty starting cards
			if (numbers[i] == 0)
				continue;
			// count the run starting here, filling gaps with jokers
			int seqcounter = 0,
				jokerused=jokers;
			for (int j = i; j < 14; j++) {
				if (numbers[j == 13 ? 0 : j] > 0) {
					seqcounter++;
				} else {
					if (jokerused > 0) {
						seqcounter++;
						jokerused--;
					} else {
						break;
					}
				}
			}
			// add remaining jokers to end of sequence
			while (jokerused > 0) {
				seqcounter++;
				jokerused--;
			}
			// if counter has reached the size of cards
			if (seqcounter == cards.size())
				return true;
		}
		return false;
	}
/**
 * Passes at once when all or all but one card are in marraigeCards.
 */
public boolean isSet(List<Card> cards, List<Card> marraigeCards){
		
	int size=cards.size();
	// set is less then 3 cards
		if(size<3)
			return false;
		// find a card that is not a marriage card
		Card alter=null;
		int x1=0;
		for(Card jokerChecker:cards){
			if(marraigeCards.contains(jokerChecker))
			{
				x1++;
			}
			else{
				// The last non-marriage card becomes the reference; this local alter hides the
				// field of the same name.
				alter=jokerChecker;
			}
		}
		if(!(x1==cards.size()||x1==cards.size()-1)){
			// start from 1 because the reference card itself counts
			int counter=1;
			// Besides the reference, a card counts if it is a marriage card, or has the
			// reference's number in another color and occurs once; copies of the reference never
			// count. Example: number 7 in colors 1, 2, 3 reaches 3 and passes, while colors 1, 1,
			// 3 stay at 1.
			for(Card card:cards){
				// count marriage cards and cards of the same number in a different color
				if(!card.equals(alter)&&(marraigeCards.contains(card)||(card.number==alter.number&&card.color!=alter.color&&Collections.frequency(cards, card)==1)))
						counter++;
			}
			// check counter is equal to the number of cards
			if(counter==cards.size())
				return true;
		}
		else{
			return true;
		}
		return false;
	}

	public boolean isTriple(List<Card> cards) {
		if (cards.size() != 3)
			return false;
		return Collections.frequency(cards, cards.get(0)) == 3;
	}

	/**
	 * Rebuilds all three lists on each call. poplu is one number up and jhiplu one down, wrapping
	 * between 13 and 1; alter has the paired color (1 with 3, 2 with 4, 0 otherwise) and tiplu's
	 * number. Example: tiplu color 2, number 13 gives poplu number 1, jhiplu number 12 and alter
	 * color 4.
	 */
	public void setTiplu(Card tiplu) {
		this.tiplu = tiplu;
		specialCards = new ArrayList<Card>();
		marriageCards = new ArrayList<Card>();
		jokerCards = new ArrayList<Card>();
		specialCards.add(this.tiplu);
		marriageCards.add(this.tiplu);
		Card lampheCard = new Card(5, 5);
		specialCards.add(lampheCard);
		marriageCards.add(lampheCard);
		Card masterJoker = new Card(6, 6);
		specialCards.add(masterJoker);
		marriageCards.add(masterJoker);
		if (this.tiplu.number == 13) {
			poplu = new Card(this.tiplu.color, 1);
			specialCards.add(poplu);
			marriageCards.add(poplu);
		} else {
			poplu = new Card(this.tiplu.color, this.tiplu.number + 1);
			specialCards.add(poplu);
			marriageCards.add(poplu);
		}
		if (this.tiplu.number == 1) {
			jhiplu = new Card(this.tiplu.color, 13);
			specialCards.add(jhiplu);
			marriageCards.add(jhiplu);
		} else {
			jhiplu = new Card(this.tiplu.color, this.tiplu.number - 1);
			specialCards.add(jhiplu);
			marriageCards.add(jhiplu);
		}
		int alterSuit;
		if (this.tiplu.color == 1) {
			alterSuit = 3;
		} else if (this.tiplu.color == 2) {
			alterSuit = 4;
		} else if (this.tiplu.color == 3) {
			alterSuit = 1;
		} else if (this.tiplu.color == 4) {
			alterSuit = 2;
		} else {
			alterSuit = 0;
		}
		alter = new Card(alterSuit, this.tiplu.number);
		specialCards.add(alter);
		marriageCards.add(alter);
		// Tiplu's number in each remaining color becomes a joker: two cards for colors 1 to 4,
		// four when alterSuit is 0.
		for (int suit = 1; suit < 5; suit++) {
			if (this.tiplu.color != suit && alterSuit != suit) {
				specialCards.add(new Card(suit, this.tiplu.number));
				jokerCards.add(new Card(suit, this.tiplu.number));
			}
		}
	}
}
