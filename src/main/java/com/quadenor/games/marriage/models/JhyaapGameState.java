/*
 * Holds the shared state of one table in a single static instance created on the first getInstance
 * call, so every caller reads and writes the same players, cards and indices. The volatile fields
 * make one thread's writes visible to other threads; the session options and sessionGameEvents are
 * plain fields. The three reset methods clear different amounts: hardReset empties the table,
 * resetForNewGame keeps the players but wipes their scores, and resetForNewRound keeps both
 * players and scores.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JhyaapGameState {
    public static JhyaapGameState jhyaapGameState;
    public volatile List<Card> thrownCards;
    public volatile HashMap<Integer, JhyaapPlayer> currentPlayers;
    public volatile Deck deck;
    public volatile List<Card> currentChoiceCards;
    public volatile int currentPlayerIndex;
    public volatile int selfPlayerIndex;
    public volatile int dealerIndex;
    public volatile int totalPlayers;
    public volatile boolean isGamePaused;
    public volatile boolean isGameRunning;
    public volatile boolean processNewEvent;
    public volatile int maximumTime;
    public volatile boolean isGameFinished;

    // session options
    public int jhyaapCallNumber;
    public int totalCardsToDeal;
    public boolean faceCardValue;
    public List<JhyaapGameEvent> sessionGameEvents;

    public JhyaapGameState(){
        currentPlayers = new HashMap<>();
        thrownCards = new ArrayList<>();
        deck = null;
        currentPlayerIndex = -1;
        dealerIndex =-1;
        totalPlayers = 0;
        isGamePaused = false;
        isGameRunning = false;
        isGameFinished=false;
        processNewEvent = true;
        currentPlayerIndex = -1;
        dealerIndex = -1;
        selfPlayerIndex = -1;
        sessionGameEvents = new ArrayList<>();
    }

    public static JhyaapGameState getInstance(){
        if( jhyaapGameState == null ){
            jhyaapGameState = new JhyaapGameState();
        }
        return jhyaapGameState;
    }

    /**
     * Removes every player and sets all indices back to -1; jhyaapCallNumber, totalCardsToDeal,
     * faceCardValue and sessionGameEvents are left unchanged.
     */
    public void hardReset(){
        currentPlayers.clear();
        thrownCards.clear();
        deck = null;
        if( currentChoiceCards!= null )
            currentChoiceCards.clear();
        currentPlayerIndex = -1;
        selfPlayerIndex = -1;
        dealerIndex =-1;
        maximumTime = 0;
        totalPlayers = 0;
        isGamePaused = false;
        isGameRunning = false;
        isGameFinished=false;
        processNewEvent = true;
    }

    public void resetForNewGame(){
        // Players are looked up by keys 0 to size-1, so the map keys must be exactly those
        // indices; with a gap, get returns null and the field access throws NullPointerException.
        for( int i=0; i<currentPlayers.size(); i++ ){
            JhyaapPlayer player = currentPlayers.get(i);
            if( player.cardsInHand != null ){
                player.cardsInHand.clear();
            }
            player.currentTotalinHand = 0;
            player.totalScore = 0;
            player.roundScores.clear();
        }

        if( currentChoiceCards != null ){
            currentChoiceCards.clear();
        }
        else {
            currentChoiceCards = new ArrayList<>();
        }

        thrownCards.clear();
        currentPlayerIndex = -1;
        // Unlike hardReset this marks the game as running, and the deck is left null for the
        // caller to replace.
        isGameRunning = true;
        isGamePaused = false;
        processNewEvent = true;
        isGameFinished=false;
        deck = null;
    }

    /**
     * Same steps as resetForNewGame except that totalScore and roundScores are kept, so totals
     * build up across rounds.
     */
    public void resetForNewRound(){
        for( int i=0; i<currentPlayers.size(); i++ ){
            JhyaapPlayer player = currentPlayers.get(i);

            if( player.cardsInHand != null ){
                player.cardsInHand.clear();
            }
            player.currentTotalinHand = 0;
        }

        if( currentChoiceCards != null ){
            currentChoiceCards.clear();
        }
        else {
            currentChoiceCards = new ArrayList<>();
        }

        thrownCards.clear();
        currentPlayerIndex = -1;
        isGameRunning = true;
        isGamePaused = false;
        processNewEvent = true;
        isGameFinished=false;
        deck = null;
    }

}
