/*
 * Snapshot of one room's game state, and checkEquality compares it field by field with another
 * Room. Each mismatch is passed to i.a.c under the tag REQUAL with a message naming the field. The
 * method returns nothing and keeps going after a mismatch, so one call can report many. A null
 * field on this room skips its check.
 */
package com.quadenor.games.marriage.models;

import c.b.a.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Room {
	public HashMap<Integer, MarriagePlayer> currentPlayers = new HashMap<>();
	public int currentPlayerIndex = -1;
	public int dealerIndex = -1;

	public boolean isGameRunning = false;

	public List<Card> allThrownCards = new ArrayList<>();

	public Deck deck;
	public Card currentChoiceCard = null;
	public boolean isMaalCut = false;
	public Card maalCard;
	public List<Card> maalCutCards;

	public long gameStartTime;


	/**
	 * otherRoom, and for each non-null list here the matching list in otherRoom, are read without
	 * null checks, so they must be present.
	 */
	public void checkEquality(Room otherRoom){

		if(gameStartTime!=otherRoom.gameStartTime){
			i.a.c("REQUAL", "Game start time did not match");
		}

		if(dealerIndex!=otherRoom.dealerIndex){
			i.a.c("REQUAL", "DealerIndex did not match");
		}

		if(currentPlayerIndex!=otherRoom.currentPlayerIndex){
			i.a.c("REQUAL", "Current Player Index did not match");
		}

		if(isGameRunning!=otherRoom.isGameRunning){
			i.a.c("REQUAL", "Game Running status did not match");
		}

		if(isMaalCut!=otherRoom.isMaalCut){
			i.a.c("REQUAL", "Maal Cut status did not match");
		}

		// A null maalCard here skips the check, while a null in otherRoom counts as a mismatch
		// because equals(null) is false under the equals contract.
		if(maalCard!=null && !maalCard.equals(otherRoom.maalCard)){
			i.a.c("REQUAL", "Maal Card did not match");
		}

		if(maalCutCards!=null) {
			// Sizes are checked first and elements only when sizes agree; each differing position
			// issues its own message, so two swapped cards give two messages.
			if(maalCutCards.size()!=otherRoom.maalCutCards.size()){
				i.a.c("REQUAL", "MaalCut Cards size did not match");
			} else{
				for (int m = 0; m < maalCutCards.size(); m++) {
					if (!maalCutCards.get(m).equals(otherRoom.maalCutCards.get(m))) {
						i.a.c("REQUAL", "MaalCut Cards did not match");
					}
				}
			}
		}

		if(currentChoiceCard != null && !currentChoiceCard.equals(otherRoom.currentChoiceCard)){
			i.a.c("REQUAL", "Current choice card did not match");
		}

		if(deck!=null) {
			// Deck order matters: cards are compared position by position, so the same cards in
			// another order report mismatches.
			if(deck.cards.size()!=otherRoom.deck.cards.size()){
				i.a.c("REQUAL", "Deck Cards size did not match");
			} else {
				for (int j = 0; j < deck.cards.size(); j++) {
					if (!deck.cards.get(j).equals(otherRoom.deck.cards.get(j))) {
						i.a.c("REQUAL", "Deck Cards did not match");
					}
				}
			}
		}

		if(allThrownCards != null) {
			if(allThrownCards.size() != otherRoom.allThrownCards.size()){
				i.a.c("REQUAL", "Thrown Cards size did not match");
			} else {
				for (int x = 0; x < allThrownCards.size(); x++) {
					if (!allThrownCards.get(x).equals(otherRoom.allThrownCards.get(x))) {
						i.a.c("REQUAL", "Thrown cards did not match");
					}
				}
			}
		}


		// Only seats 0 to 4 are compared, and only seats present in both rooms; a seat missing on
		// one side passes without a message.
		for(int p=0; p<5; p++){
			if(currentPlayers.containsKey(p) && otherRoom.currentPlayers.containsKey(p)){
				// Calls i.a.b with the seat before that seat's checks, so the messages that follow
				// can be tied to it.
				i.a.b("REQUAL", "Comparing player index"+p);
				if(!currentPlayers.get(p).playerName.equals(otherRoom.currentPlayers.get(p).playerName)){
					i.a.c("REQUAL", "Player name did not match");
				}

				if(currentPlayers.get(p).playerIndex!=otherRoom.currentPlayers.get(p).playerIndex){
					i.a.c("REQUAL", "Player index did not match");
				}

				if(currentPlayers.get(p).showedTunella!=otherRoom.currentPlayers.get(p).showedTunella){
					i.a.c("REQUAL", "Showed tunella did not match");
				}

				if(currentPlayers.get(p).showedSequence!=otherRoom.currentPlayers.get(p).showedSequence){
					i.a.c("REQUAL", "Showed sequence did not match");
				}

				if(currentPlayers.get(p).showedDublee!=otherRoom.currentPlayers.get(p).showedDublee){
					i.a.c("REQUAL", "Showed dublee did not match");
				}

				if(currentPlayers.get(p).finishedGame!=otherRoom.currentPlayers.get(p).finishedGame){
					i.a.c("REQUAL", "Finidedh game did not match");
				}

				if(currentPlayers.get(p).playedFirstRound!=otherRoom.currentPlayers.get(p).playedFirstRound){
					i.a.c("REQUAL", "Played first round did not match");
				}

				if(currentPlayers.get(p).jokerSeen!=otherRoom.currentPlayers.get(p).jokerSeen){
					i.a.c("REQUAL", "Joker Seen did not match");
				}

				if(currentPlayers.get(p).cancelledTunella!=otherRoom.currentPlayers.get(p).cancelledTunella){
					i.a.c("REQUAL", "Cancel tunela did not match");
				}

				if(currentPlayers.get(p).additionalMaalPickedCount!=otherRoom.currentPlayers.get(p).additionalMaalPickedCount){
					i.a.c("REQUAL", "additional maal card picked did not match");
				}

				// Sorts both players' hands in place so the comparison ignores dealing order.
				// Collections.sort needs Card to have a natural ordering. A hand not dealt yet is
				// null and is not compared.
				if(currentPlayers.get(p).cardsInHand!=null && otherRoom.currentPlayers.get(p).cardsInHand!=null) {
					Collections.sort(currentPlayers.get(p).cardsInHand);
					Collections.sort(otherRoom.currentPlayers.get(p).cardsInHand);
					//compare the cards in hand
					for(int x=0; x < currentPlayers.get(p).cardsInHand.size(); x++){
						// After sorting, equal hands line up position by position; an index past
						// the other hand's end counts as a mismatch.
						if(x >= otherRoom.currentPlayers.get(p).cardsInHand.size() || !currentPlayers.get(p).cardsInHand.get(x).equals(otherRoom.currentPlayers.get(p).cardsInHand.get(x))){
							i.a.c("REQUAL", "Hand Cards did not match");
						}
					}
				}

				//compare the tunella cards
				for(int z=0; z < currentPlayers.get(p).tunellaCards.size(); z++){

					// Walks this player's list only: [A,B] against [A,B,C] passes, while [A,B,C]
					// against [A,B] reports once for the third card.
					if(z >= otherRoom.currentPlayers.get(p).tunellaCards.size() || !currentPlayers.get(p).tunellaCards.get(z).equals(otherRoom.currentPlayers.get(p).tunellaCards.get(z))){
						i.a.c("REQUAL", "Tunella Cards did not match");
					}
				}

				for(int t=0; t< currentPlayers.get(p).sequenceCards.size(); t++){
					List<Card> currentEvaluationList = currentPlayers.get(p).sequenceCards.get(t);
					// A missing group on the other side becomes an empty list, so every card of
					// this group then reports a mismatch.
					List<Card> test = t < otherRoom.currentPlayers.get(p).sequenceCards.size() ? otherRoom.currentPlayers.get(p).sequenceCards.get(t) : new ArrayList<Card>();

					for(int k=0; k < currentEvaluationList.size(); k++){
						if(k >= test.size() || !currentEvaluationList.get(k).equals(test.get(k))){
							i.a.c("REQUAL", "Sequence cards did not match");
						}
					}

				}

				// Same one-way walk as the tunella cards, and order matters since these lists are
				// not sorted.
				for (int d = 0; d < currentPlayers.get(p).dubleeCards.size(); d++) {
					if(d >= otherRoom.currentPlayers.get(p).dubleeCards.size() || !currentPlayers.get(p).dubleeCards.get(d).equals(otherRoom.currentPlayers.get(p).dubleeCards.get(d))){
						i.a.c("REQUAL", "Dublee Cards did not match");
					}
				}

				for (int w = 0; w < currentPlayers.get(p).thrownCards.size(); w++) {
					if(w >= otherRoom.currentPlayers.get(p).thrownCards.size() || !currentPlayers.get(p).thrownCards.get(w).equals(otherRoom.currentPlayers.get(p).thrownCards.get(w))){
						i.a.c("REQUAL", "Thrown Cards did not match");
					}
				}

			}
		}

	}
}
