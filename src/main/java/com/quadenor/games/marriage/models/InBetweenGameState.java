/*
 * Lazily created, process-wide table state: players keyed by seat, player counts, turn, dealer and
 * self indices, the amount on the table, a count of continuous games, run flags and the current
 * Deck. hardReset returns all of it to defaults; newGameReset clears each player's hand and flags,
 * restores totalActivePlayers from totalPlayersCount and drops the deck; resetAfterGameFinished
 * deactivates disconnected players. newGameReset clears isDisconnected, so resetAfterGameFinished
 * must run before it for that to take effect.
 */
package com.quadenor.games.marriage.models;

import java.util.HashMap;

public class InBetweenGameState {

    public volatile HashMap<Integer,InBetweenPlayer> currentPlayers = new HashMap<>();
    public volatile int totalPlayersCount = 0;
    public volatile int totalActivePlayers;
    public volatile int selfPlayerIndex = -1;
    public volatile int dealerIndex = -1;
    public volatile int maximumTime;
    public volatile int currentPlayerIndex =-1;
    public volatile int currentAmountInTable;
    public volatile int currentContinuousGames = 0;

    /**
     * True on construction, but hardReset leaves it false.
     */
    public volatile boolean isGameRunning = true;
    public volatile boolean isGamePaused = false;
    public volatile boolean processNewEvent = true;
    public volatile boolean isGameFinished = false;

    public volatile Deck deck;

    public static InBetweenGameState inBetweenGameState;

    public static InBetweenGameState getInstance()
    {
        if(inBetweenGameState == null)
            inBetweenGameState = new InBetweenGameState();
        return inBetweenGameState;
    }

    public void hardReset()
    {
        this.currentPlayers.clear();
        this.totalPlayersCount = 0;
        this.totalActivePlayers = 0;
        this.selfPlayerIndex = -1;
        this.dealerIndex = -1;
        this.currentPlayerIndex = -1;
        this.currentContinuousGames = 0;
        this.maximumTime = 0;

        this.isGamePaused = false;
        this.isGameRunning = false;
        this.isGameFinished = false;
        this.processNewEvent = true;

        this.currentAmountInTable = 0;

        this.deck = null;
    }

    public void newGameReset()
    {
        // Keys must run from 0 without gaps; a null hand list is tolerated.
        for(int i=0; i<currentPlayers.size(); i++)
        {
            InBetweenPlayer inBetweenPlayer = currentPlayers.get(i);
            if(inBetweenPlayer.cardsInHand!=null)
                inBetweenPlayer.cardsInHand.clear();
            inBetweenPlayer.isDisconnected = false;
            inBetweenPlayer.isJustWatchingGame =false;
            inBetweenPlayer.isDealt = false;
            inBetweenPlayer.isFolded = false;
        }
        this.totalActivePlayers = this.totalPlayersCount;
        // currentAmountInTable and currentContinuousGames survive this reset; only hardReset
        // zeroes them.
        this.currentPlayerIndex =-1;

        this.isGameRunning=true;
        this.isGamePaused=false;
        this.isGameFinished = false;

        this.deck = null;
    }

    public void resetAfterGameFinished()
    {
        for(int i=0; i<currentPlayers.size(); i++)
        {
            InBetweenPlayer inBetweenPlayer = currentPlayers.get(i);
            if(inBetweenPlayer.isDisconnected)
                inBetweenPlayer.isActive =false;
        }
        this.currentPlayerIndex =-1;
        this.deck = null;
    }
}
