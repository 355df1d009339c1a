/*
 * Adds bid, hand counter, thrown card, running total and score map fields to Player.
 */
package com.quadenor.games.marriage.models;

import java.util.HashMap;

public class CyraNixPlayer extends Player {
    public int currentBid;
    public int currentHandCount;
    public Card currentThrownCard;
    public float currenttotal;
    public HashMap<Integer,Float> allScores = new HashMap<>();
}
