/*
 * Lazily created, process-wide state for the card game: players keyed by seat index, coin awards,
 * turn, dealer and self indices, the led color code and run flags. hardReset returns every field
 * to its default; resetForNewGame and resetForNewRound keep the players, clear their per-round
 * fields and mark the game running, and only the new-game reset also clears each player's
 * allScores. volatile covers the field references, while the maps are changed in place.
 */
package com.quadenor.games.marriage.models;

import java.util.HashMap;

public class CyraNixGameState {

    public volatile HashMap<Integer, CyraNixPlayer> currentPlayers = new HashMap<>();
    public volatile HashMap<Integer,Integer> coinsAwards = new HashMap<>();
    public volatile int currentPlayerIndex = -1;
    public volatile int selfPlayerIndex = -1;

    public volatile int dealerIndex = -1;
    public volatile int maximumTime;
    /**
     * 0 is the reset value; card colors elsewhere start at 1.
     */
    public volatile int currentHandColorCode = 0;

    public volatile boolean isGameRunning = false;
    public volatile boolean isGamePaused = false;
    public volatile boolean processNewEvent = true;
    public volatile boolean isGameFinished = false;


    public static CyraNixGameState cyraNixGameState;

    public static CyraNixGameState getInstance()
    {
        if(cyraNixGameState == null)
            cyraNixGameState = new CyraNixGameState();
        return cyraNixGameState;
    }

    public void hardReset()
    {
        this.currentPlayers.clear();
        this.coinsAwards.clear();
        this.currentPlayerIndex = -1;
        this.selfPlayerIndex = -1;
        this.dealerIndex = -1;
        this.maximumTime = 0;
        this.currentHandColorCode = 0;

        this.isGamePaused = false;
        this.isGameRunning = false;
        this.isGameFinished = false;
        this.processNewEvent = true;


    }

    public void resetForNewGame()
    {
        // Players are fetched by keys 0 to size()-1, so keys must run from 0 without gaps or
        // get(i) returns null.
        for(int i=0;i<currentPlayers.size();i++)
        {
            CyraNixPlayer cyraNixPlayer = currentPlayers.get(i);
            cyraNixPlayer.cardsInHand.clear();
            cyraNixPlayer.currentHandCount=0;
            cyraNixPlayer.currentThrownCard = null;
            cyraNixPlayer.allScores.clear();
            cyraNixPlayer.currentBid=0;
            cyraNixPlayer.currenttotal=0;

        }
        // dealerIndex, selfPlayerIndex, maximumTime and coinsAwards survive this reset and the
        // round reset; only hardReset clears them.
        this.currentPlayerIndex=-1;
        this.currentHandColorCode=0;

        this.isGameRunning=true;
        this.isGamePaused=false;
        this.processNewEvent=true;
        this.isGameFinished=false;

    }

    public void resetForNewRound()
    {
        for(int i=0;i<currentPlayers.size();i++)
        {
            CyraNixPlayer cyraNixPlayer = currentPlayers.get(i);
            if(cyraNixPlayer.cardsInHand!=null)
                cyraNixPlayer.cardsInHand.clear();
            cyraNixPlayer.currentHandCount=0;
            cyraNixPlayer.currentThrownCard = null;

            cyraNixPlayer.currentBid=0;
            cyraNixPlayer.currenttotal=0;

        }
        this.currentPlayerIndex=-1;
        this.currentHandColorCode=0;
        this.isGameRunning=true;
        this.isGamePaused=false;
        this.processNewEvent=true;
        this.isGameFinished=false;
    }
}
