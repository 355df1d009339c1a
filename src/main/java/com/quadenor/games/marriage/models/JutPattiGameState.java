/*
 * Holds the shared state of one table in a single static instance created on the first getInstance
 * call. Volatile fields share the players, turn indices, thrown cards, choice card and deck
 * between threads; sessionEvents is a plain list. hardReset empties everything,
 * resetAfterGameFinished only deactivates disconnected players, and resetForNewGame keeps players,
 * bidAmountCoins and totalActivePlayers but starts a fresh Deck.
 */
package com.quadenor.games.marriage.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JutPattiGameState {
    public static JutPattiGameState jutPattiGameState;
    public volatile HashMap<Integer, JutPattiPlayer> currentPlayers;
    public volatile int totalPlayersCount;
    public volatile int currentPlayerIndex;
    public volatile int selfPlayerIndex;
    public volatile int dealerIndex;
    public volatile boolean isGameRunning;
    public volatile boolean isGamePaused;
    public volatile boolean processNewEvent;
    public volatile int maximumTime;
    public volatile int bidAmountCoins;
    public volatile boolean isGameFinished;
    public volatile List<Card> allThrownCards;
    public volatile Card cutCard;
    public volatile Card currentChoiceCard;
    public volatile int jokerCardNumber;
    public volatile Deck deck;
    public volatile int totalActivePlayers;

    public List<JutPattiGameEvent> sessionEvents;

    public JutPattiGameState(){
        currentPlayers = new HashMap<>();
        deck = null;
        currentPlayerIndex = -1;
        dealerIndex =-1;
        totalPlayersCount = 0;
        isGamePaused = false;
        isGameRunning = false;
        isGameFinished=false;
        processNewEvent = true;
        currentPlayerIndex = -1;
        dealerIndex = -1;
        allThrownCards = new ArrayList<>();
        deck = null;
        currentChoiceCard = null;
        cutCard = null;
        jokerCardNumber = 0;
        bidAmountCoins = 0;
        selfPlayerIndex = -1;
        totalActivePlayers = 0;
        sessionEvents = new ArrayList<>();
    }

    public static JutPattiGameState getInstance(){
        if( jutPattiGameState == null ){
            jutPattiGameState = new JutPattiGameState();
        }
        return jutPattiGameState;
    }

    /**
     * Unlike resetForNewGame, this also clears the players map and sets bidAmountCoins and both
     * player counts to 0.
     */
    public void hardReset(){
        currentPlayers.clear();
        totalPlayersCount = 0;
        totalActivePlayers = 0;
        currentPlayerIndex = -1;
        selfPlayerIndex=-1;
        dealerIndex =-1;
        maximumTime = 0;
        isGamePaused = false;
        isGameRunning = false;
        isGameFinished=false;
        processNewEvent = true;
        allThrownCards.clear();
        deck = null;
        currentChoiceCard = null;
        cutCard = null;
        jokerCardNumber = 0;
        bidAmountCoins = 0;
        sessionEvents.clear();
    }

    public void resetAfterGameFinished(){
        // Players are looked up by keys 0 to size-1, so the map keys must be exactly those
        // indices.
        for( int i=0; i<currentPlayers.size(); i++ ){
            JutPattiPlayer player = currentPlayers.get(i);
            if( player.isDisconnected ){
                player.isActive = false;
            }
        }
        // Writes through the static field, so it changes the instance returned by getInstance
        // rather than necessarily this one, and that field must already be set.
        jutPattiGameState.currentPlayerIndex = -1;
    }

    public void resetForNewGame(){
        for( int i=0; i<currentPlayers.size(); i++ ){
            JutPattiPlayer player = currentPlayers.get(i);
            if( player.cardsInHand != null ){
                player.cardsInHand.clear();
            }
            // Disconnected and watching flags are cleared but isActive is left alone, so a player
            // made inactive after the last game stays inactive.
            player.isDisconnected = false;
            player.isJustWatchingGame = false;
        }

        currentPlayerIndex = -1;
        isGameRunning = true;
        isGamePaused = false;
        processNewEvent = true;
        isGameFinished=false;
        allThrownCards.clear();
        deck = null;
        // A new Deck is created right away, unlike the other reset methods, which leave deck null.
        deck = new Deck();
        currentChoiceCard = null;
        cutCard = null;
        jokerCardNumber = 0;
        sessionEvents.clear();
    }
}
