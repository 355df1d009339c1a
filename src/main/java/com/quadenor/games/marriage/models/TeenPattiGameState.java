/*
 * Holds the mutable state of one Teen Patti table in a lazily created shared instance: seated
 * players keyed by integer index, counters for seats, turn and dealer, pot and chaal amounts, and
 * run/pause/finish flags. The reset methods work at three scopes. hardReset wipes everything,
 * including the player map. newGameReset readies the same seated players for a fresh round and
 * seeds the pot. resetAfterGameFinished clears round flags and deactivates disconnected players.
 * Each field is volatile, so a single write is visible to other threads.
 */
package com.quadenor.games.marriage.models;

import java.util.HashMap;
import java.util.List;

public class TeenPattiGameState {

    public static TeenPattiGameState teenPattiGameState;

    public static TeenPattiGameState getInstance() {
        if(null == teenPattiGameState) {
            teenPattiGameState = new TeenPattiGameState();
        }
        return teenPattiGameState;
    }

    public volatile HashMap<Integer, TeenPattiPlayer> currentPlayers = new HashMap<>();
    public volatile int totalPlayersCount = 0;
    public volatile int currentPlayerIndex = -1;
    public volatile int selfPlayerIndex = -1;
    public volatile int dealerIndex = -1;
    public volatile int currentContinuousGames = 0;
    public volatile int maximumTime;
    public volatile boolean isGameRunning = true;
    public volatile boolean isGamePaused = false;
    public volatile boolean processNewEvent = true;
    public volatile boolean isGameFinished = false;

    public volatile int maximumAmountInTable;

    public volatile int maximumChaalLimit;
    public volatile int totalActivePlayers;

    public volatile int currentAmountInTable;
    public volatile int currentChalAmount;

    /**
     * Leaves isGameRunning false, unlike its initial value of true, so a round starts running only
     * once newGameReset is called.
     */
    public void hardReset() {
        currentPlayers.clear();
        totalPlayersCount = 0;
        totalActivePlayers = 0;
        currentPlayerIndex = -1;
        selfPlayerIndex = -1;
        dealerIndex = -1;
        currentContinuousGames = 0;
        maximumTime = 0;
        isGamePaused = false;
        isGameRunning = false;
        isGameFinished = false;
        processNewEvent = true;
        maximumAmountInTable = 0;
        currentAmountInTable = 0;
        maximumChaalLimit = 0;
        currentChalAmount = 0;
    }

    public void newGameReset() {
        // Walks keys 0 to size-1, so players must be stored under consecutive indices starting at
        // zero.
        for (int i = 0; i < currentPlayers.size(); i++) {
            TeenPattiPlayer player = currentPlayers.get(i);
            List<Card> cardsInHand = player.cardsInHand;
            if (null != cardsInHand)
                cardsInHand.clear();
            player.rankCategory = -1;
            player.isSeen = false;
            player.isPacked = false;
            player.isDisconnected = false;
            player.proposedShow = false;
            player.isJustWatchingGame = false;
        }
        totalActivePlayers = totalPlayersCount;
        currentPlayerIndex = -1;
        isGameRunning = true;
        isGamePaused = false;
        isGameFinished = false;
        // Each player antes 10 and the opening chaal is also 10: with 4 players the table starts
        // at 40.
        currentAmountInTable = totalPlayersCount*10;
        currentChalAmount = 10;

    }

    /**
     * Keeps cards in hand and the disconnected flag as they are, and marks disconnected players
     * inactive so they drop out of the next round.
     */
    public void resetAfterGameFinished() {
        for (int i = 0; i < currentPlayers.size(); i++) {
            TeenPattiPlayer player = currentPlayers.get(i);
            player.rankCategory = -1;
            player.isSeen = false;
            player.isPacked = false;
            if (player.isDisconnected) {
                player.isActive = false;
            }
        }
         teenPattiGameState.currentPlayerIndex = -1;

    }

}
