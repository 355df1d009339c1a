/*
 * Computer opponent for Teen Patti. initializeApproach reads the hand's rank category, sorts the
 * hand by number and sets how many chaals to play before a side show, and
 * shouldAcceptSideShowRequest later answers side-show requests from that same rankCategory. Both
 * take a Random from the caller, so a seeded Random makes the choices repeatable.
 */
package com.quadenor.games.marriage.models;

import c.e.a.a.j.n;

import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class TeenPattiAIPlayer extends TeenPattiPlayer {
	public static final String TAG = "TeenPattiAIPlayer";

	public boolean approachInitialized = false;

	public boolean shouldPackIfSideShowRejected = false;
	public boolean sideShowRequestRejected = false;

	public int totalChaalCountBeforeSideShow = 0;
	public int totalPlayerChaal = 0;

	/**
	 * Orders by ascending number, so after sorting index 0 holds the lowest number and index 2 the
	 * highest.
	 */
	public Comparator<Card> numberBasedComparator = new Comparator<Card>() {

		@Override
		public int compare(Card o1, Card o2) {
			return o1.number-o2.number;
		}
	};

	public TeenPattiAIPlayer() {

	}

	/**
	 * Reads indexes 0 to 2, so the hand needs three cards. Returns true only for rankCategory 6
	 * with no number 1, 12 or 13 in the hand, when the highest is neither 10 nor 11, or is one of
	 * them and the coin flip is true.
	 */
	public boolean initializeApproach(n pokerEvaluator, Random random){

		rankCategory = pokerEvaluator.a(cardsInHand);
		approachInitialized = true;

		Collections.sort(cardsInHand, numberBasedComparator);

		boolean shouldIncreaseChaalValue = false;

		int lastCardNumber;
		int firstCardNumber;

		switch(rankCategory){
			case 1:
			case 2:
				totalChaalCountBeforeSideShow = 50;
				break;
			case 3:
				firstCardNumber = cardsInHand.get(0).number;
				lastCardNumber = cardsInHand.get(2).number;
				shouldIncreaseChaalValue = firstCardNumber==1 || lastCardNumber==13 || lastCardNumber==12
						|| lastCardNumber==11
						|| lastCardNumber==10;
				totalChaalCountBeforeSideShow = shouldIncreaseChaalValue ?  10 : 8;
				break;
			case 4:
				firstCardNumber = cardsInHand.get(0).number;
				lastCardNumber = cardsInHand.get(2).number;
				shouldIncreaseChaalValue = firstCardNumber==1 || lastCardNumber==13 || lastCardNumber==12
						|| lastCardNumber==11
						|| lastCardNumber==10;
				totalChaalCountBeforeSideShow = shouldIncreaseChaalValue ? 6 : 5;
				break;
			case 5:

				int pairValue = 0;

				// Sorting puts a pair at 0-1 or 1-2 (0 matching 2 means all three match): for
				// 4,9,9 index 0 matches neither, so pairValue is 9 from index 1; for 9,9,13 it is
				// 9 from index 0.
				if(cardsInHand.get(0).number == cardsInHand.get(1).number || cardsInHand.get(0).number == cardsInHand.get(2).number){
					pairValue = cardsInHand.get(0).number;
				} else {
					//The other combinations will be 122, 133 or 233
					pairValue = cardsInHand.get(1).number;
				}

				shouldIncreaseChaalValue = pairValue==1 || pairValue==13 || pairValue==12 || pairValue==11
						|| pairValue==10;

				// nextInt(2) gives 0 or 1, so a high pair plays 3 or 4 chaals and any other pair 2
				// or 3.
				totalChaalCountBeforeSideShow = shouldIncreaseChaalValue ? random.nextInt(2) + 3 : random.nextInt(2) + 2;

				break;
			case 6:
				firstCardNumber = cardsInHand.get(0).number;
				lastCardNumber = cardsInHand.get(2).number;
				shouldIncreaseChaalValue = firstCardNumber==1 || lastCardNumber==13 || lastCardNumber==12;

				if(shouldIncreaseChaalValue) {
					totalChaalCountBeforeSideShow = random.nextInt(2) + 1;
					shouldPackIfSideShowRejected = random.nextBoolean();
				} else {
					if(lastCardNumber == 11 || lastCardNumber == 10){
						boolean shouldPack = random.nextBoolean();
						shouldPackIfSideShowRejected = true;

						if(shouldPack){
							return true;
						} else {
							totalChaalCountBeforeSideShow = 1;
						}

					} else {
						return true;
					}
				}
				break;
			default:
				break;
		}

		return false;
	}

	public void playSeenTurn() {

	}

	public boolean shouldAcceptSideShowRequest(Random random) {
		if (rankCategory <= 3) {
			// Should not accept
			return false;
		} else if (rankCategory == 4) {
			// 40% probability of accepting
			int randomNumber = random.nextInt(5)+1;
			if (randomNumber == 1 || randomNumber == 2) {
				return true;
			}
		} else if (rankCategory == 5) {
			// 80% probability of accepting
			int randomNumber2 = random.nextInt(5) + 1;
			if (randomNumber2 == 1 || randomNumber2 == 2 || randomNumber2 == 3 || randomNumber2==4) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
}
