/*
 * Abstract base for a seated player holding name, seat index, connection flags and hand;
 * playerType takes one of the four type constants below.
 */
package com.quadenor.games.marriage.models;

import java.util.List;

public abstract class Player {

	public static final int SELF_PLAYER = 1;
	public static final int AI_PLAYER = 2;
	public static final int BLUETOOTH_PLAYER = 3;
	public static final int ONLINE_PLAYER = 4;

	public String playerName = "N/A";
	public boolean isActive = false;
	public String endPointId;
	public boolean isJustWatchingGame;
	public boolean isDisconnected;
	public int playerIndex;
	public int playerType;
	/**
	 * Null until a hand is assigned, which is why the resets check it before clearing.
	 */
	public List<Card> cardsInHand;
	public String userId;
	public String installID;

}
