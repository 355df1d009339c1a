/*
 * Holds the client-side state of one Marriage game in a single shared object reached through
 * getInstance. Players are keyed by seat index in currentPlayers, and round data such as the deck,
 * thrown cards and maal cards sits alongside them. The resets clear different amounts: hardReset
 * and resetForChangeRoom remove players too, newGameReset keeps seated players but clears their
 * round data and makes a fresh Deck, and resetAfterGameFinished clears only shown and finishing
 * cards. Fields are volatile so a write on one thread is seen by readers on others.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarriageGameState {
	/**
	 * Created lazily on the first getInstance call; every caller after that shares this one
	 * object.
	 */
	public static MarriageGameState marriageGameState;

	public volatile HashMap<Integer, MarriagePlayer> currentPlayers = new HashMap<>();

	public volatile int totalPlayersCount = 0;
	public volatile int totalActivePlayers;

	public volatile int currentPlayerIndex = -1;
	public volatile int selfPlayerIndex = -1;
	public volatile int dealerIndex = -1;
	public volatile int maximumTime;

	public volatile boolean isGameRunning = true;
	public volatile boolean isGamePaused = false;
	public volatile boolean processNewEvent = true;

	public volatile boolean isGameFinished = false;

	public volatile List<Card> allThrownCards = new ArrayList<>();

	public volatile Deck deck;
	public volatile Card currentChoiceCard = null;
	public volatile boolean isMaalCut = false;
	public volatile Card maalCard;
	public volatile int coinsPerPoint;
	public volatile List<Card> maalCutCards;

	/**
	 * Like maalCutCards this has no initializer, so it stays null until assigned, and the resets
	 * clear it only when it is non-null.
	 */
	public List<HashMap<String, String>> playerScores;

	public volatile List<MarriageGameEvent> sessionEvents = new ArrayList<>();

	public static MarriageGameState getInstance() {
		if(marriageGameState==null) {
			marriageGameState  = new MarriageGameState();
		}
		return marriageGameState;
	}

	/**
	 * Returns to an empty state: players removed, seat indexes -1, counts, time and coins zero,
	 * isGameRunning false while processNewEvent stays true.
	 */
	public void hardReset(){
		currentPlayers.clear();
		totalPlayersCount = 0;
		totalActivePlayers = 0;
		currentPlayerIndex = -1;
		selfPlayerIndex = -1;
		dealerIndex = -1;
		maximumTime = 0;
		isGameRunning = false;
		isGamePaused = false;
		processNewEvent = true;
		isGameFinished = false;
		allThrownCards.clear();
		deck = null;
		currentChoiceCard = null;
		isMaalCut = false;
		maalCard = null;
		coinsPerPoint = 0;
		if(maalCutCards!=null){
			maalCutCards.clear();
		}
		if(playerScores != null){
			playerScores.clear();
		}
		sessionEvents.clear();
	}

	public void newGameReset() {
		// Players are looked up by keys 0 through size()-1, so currentPlayers must be keyed by
		// contiguous seats from 0; with seats 0, 1 and 2 the loop visits all three.
		for(int i=0; i<currentPlayers.size(); i++) {
			MarriagePlayer player = currentPlayers.get(i);
			if(player.cardsInHand!=null) {
				player.cardsInHand.clear();
			}
			player.isDisconnected = false;
			player.isJustWatchingGame = false;
			player.showedTunella = false;
			player.showedDublee = false;
			player.showedSequence = false;
			player.finishedGame = false;
			player.playedFirstRound = false;
			player.jokerSeen = false;
			player.additionalMaalPickedCount = 0;
			player.tunellaCards.clear();
			player.sequenceCards.clear();
			player.finishCards.clear();
			player.dubleeCards.clear();
			player.thrownCards.clear();
		}

		currentPlayerIndex = -1;
		isGameRunning = true;
		isGamePaused = false;
		processNewEvent = true;
		isGameFinished = false;
		allThrownCards.clear();
		deck = null;
		// Each new game gets a new Deck, while the other resets leave deck null.
		deck = new Deck();
		currentChoiceCard = null;
		isMaalCut = false;
		maalCard = null;
		if(maalCutCards!=null){
			maalCutCards.clear();
		}
		if(playerScores != null){
			playerScores.clear();
		}
		sessionEvents.clear();
	}

	/**
	 * Hands, jokerSeen, playedFirstRound and game settings are kept; only shown and thrown card
	 * groups are cleared, and players who disconnected are marked inactive.
	 */
	public void resetAfterGameFinished(){

		for(int i=0; i<currentPlayers.size(); i++) {
			MarriagePlayer player = currentPlayers.get(i);
			if(player.isDisconnected)
				player.isActive = false;

			player.showedTunella = false;
			player.showedDublee = false;
			player.showedSequence = false;
			player.finishedGame = false;

			//We do not reset the joker saw counter!

			player.additionalMaalPickedCount = 0;

			player.tunellaCards.clear();
			player.sequenceCards.clear();
			player.finishCards.clear();
			player.dubleeCards.clear();
			player.thrownCards.clear();

		}

		// Written through the static field, so the change lands on the getInstance object.
		marriageGameState.currentPlayerIndex = -1;

	}

	/**
	 * Matches hardReset except that processNewEvent becomes false and maximumTime and
	 * coinsPerPoint are kept.
	 */
	public void resetForChangeRoom() {
		currentPlayers.clear();
		totalPlayersCount = 0;
		totalActivePlayers = 0;
		currentPlayerIndex = -1;
		selfPlayerIndex = -1;
		dealerIndex = -1;
		isGameRunning = false;
		isGamePaused = false;
		processNewEvent = false;
		isGameFinished = false;
		allThrownCards.clear();
		deck = null;
		currentChoiceCard = null;
		isMaalCut = false;
		maalCard = null;
		if(maalCutCards!=null){
			maalCutCards.clear();
		}
		if(playerScores != null){
			playerScores.clear();
		}
		sessionEvents.clear();
	}

}
