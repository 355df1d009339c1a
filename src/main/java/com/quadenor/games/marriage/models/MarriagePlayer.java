/*
 * Extends Player with per-game Marriage flags and the card groups a player has shown, thrown or
 * finished with, which MarriageGameState clears between games.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.List;

public class MarriagePlayer extends Player {
	public boolean showedTunella = false;
	public boolean showedDublee = false;
	public boolean showedSequence = false;
	public boolean finishedGame = false;
	public boolean playedFirstRound = false;
	public boolean jokerSeen = false;
	public int additionalMaalPickedCount = 0;
	/**
	 * Hides Player.isJustWatchingGame; code holding a Player reference reads the other field.
	 */
	public boolean isJustWatchingGame = false;
	public boolean cancelledTunella = false;

	public List<Card> tunellaCards = new ArrayList<>();
	public List<List<Card>> sequenceCards = new ArrayList<>();
	public List<List<Card>> finishCards = new ArrayList<>();
	public List<Card> dubleeCards = new ArrayList<>();
	public List<Card> thrownCards = new ArrayList<>();

	public MarriagePlayer(){

	}
}
