/*
 * Extends Player with per-round Teen Patti flags that the game state's resets clear.
 */
package com.quadenor.games.marriage.models;

public class TeenPattiPlayer extends Player {

    public volatile int rankCategory = -1;
    public volatile boolean isSeen = false;
    public volatile boolean isPacked = false;
    public volatile boolean proposedShow = false; // Pending proposal

}
