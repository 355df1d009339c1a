/*
 * Event messages for Teen Patti: eventType takes one of the constants below, the generic string,
 * boolean and int slots carry its data, and the nested subclasses add room-details and game-start
 * payloads.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TeenPattiGameEvent {
	public static final int TOTAL_ONLINE = 1;
	public static final int ROOM_DETAILS = 2;
	public static final int INIT_GAME = 3;
	public static final int TIME_REMAINING = 4;
	public static final int PREPARE_TURN = 5;
	public static final int PLAYER_SEEN = 6;
	public static final int PLAYER_PACK = 7;
	public static final int PLAYER_CHAAL = 8;
	public static final int PLAYER_SHOW_AND_FINISH = 9;
	public static final int SIDESHOW_REQUEST = 10;
	public static final int SIDESHOW_ACCEPTED = 11;
	public static final int SIDESHOW_REJECTED = 12;

	public static final int PLAYER_DISCONNECTED = 13;
	public static final int RESUME_GAME = 14;
	public static final int CHAT_MESSAGE = 15;

	public static final int PLAYER_TIMED_OUT = 16;

	public static final int JOIN_ROOM_REQUEST = 17;

	public static final int NO_ROOMS_AVAILABLE = 18;
	public static final int RESET_ROOM = 19;

	public static final int FORCED_EXIT = 20;
	public static final int SIDESHOW_TIMEDOUT = 21;

	public int eventType;
	public int eventPlayerIndex = -1;
	public boolean instantaneous = false;
	public String stringData1;
	public String stringData2;
	public boolean boolData1;
	public boolean boolData2;
	public int intData1;
	public int intData2;

	/**
	 * Java serialization of this class writes its own fields and its PlayerData list; the
	 * inherited TeenPattiGameEvent fields are instead set by that class's no-argument constructor
	 * on reading.
	 */
	public static class RoomDetailsEvent extends TeenPattiGameEvent implements Serializable {
		public int currentPlayerIndex, selfPlayerIndex, maximumTime;
		public boolean isGameRunning;
		public List<PlayerData> playerDatas;

		/**
		 * A non-static inner class, so each PlayerData is created through, and keeps a reference
		 * to, a RoomDetailsEvent instance.
		 */
		public class PlayerData implements Serializable {
			public String playerName;
			public int playerIndex;
			public boolean isSeen;
			public boolean isPacked;
			public boolean isDisconnected;
			public String userId;
		}
	}

	public static class InitGameEvent extends TeenPattiGameEvent {
		public int dealerIndex;
		public int totalPlayers;
		public HashMap<Integer, List<Card>> pp;
	}

}
