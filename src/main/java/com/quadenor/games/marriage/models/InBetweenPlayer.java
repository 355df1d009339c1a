/*
 * Adds two per-game flags to Player, both cleared by InBetweenGameState.newGameReset.
 */
package com.quadenor.games.marriage.models;

public class InBetweenPlayer extends Player{
    public boolean isDealt;
    public boolean isFolded;
}
