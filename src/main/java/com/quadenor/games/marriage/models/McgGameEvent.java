/*
 * Describes one game event sent as JSON through Gson: eventType selects one of the numbered
 * constants, and the generic string, card and card-list slots carry that event's data. Short
 * @SerializedName keys keep the JSON small, and roomEventList lets one event carry a list of
 * further events.
 */
package com.quadenor.games.marriage.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class McgGameEvent {
	/**
	 * Gson leaves static fields out by default, so these constants never appear in the JSON; only
	 * the instance fields below are written.
	 */
	public static final int EVENT_INIT_PLAYER_STATE = 1;
	public static final int EVENT_JOIN_ROOM_REQUEST = 2;
	public static final int EVENT_INIT_ROOM = 3;
	public static final int EVENT_CHAT_MESSAGE = 4;
	public static final int ROOM_PLAYER_JOINED = 5;
	public static final int ROOM_INIT_GAME = 6;
	public static final int ROOM_PREPARE_TURN = 7;
	public static final int ROOM_PICKED_CHOICE = 8;
	public static final int ROOM_PICKED_DECK = 9;
	public static final int ROOM_THROW_CARD = 10;
	public static final int ROOM_SHOWED_SEQUENCE = 11;
	public static final int ROOM_SHOWED_TUNELLA = 12;
	public static final int ROOM_SHOWED_DUBLEE = 13;
	public static final int ROOM_FINISHED_GAME = 14;
	public static final int ROOM_CUT_MAAL = 15;
	public static final int ROOM_DECK_EMPTY = 16;
	public static final int ROOM_CANCEL_TUNELLA = 17;
	public static final int ROOM_PLAYER_DISCONNECTED = 18;
	public static final int ROOM_PLAYER_TIMED_OUT = 19;
	public static final int ROOM_GAME_START_TIME = 20;
	public static final int ROOM_ALONE_IN_ROOM = 21;
	public static final int ROOM_PLAYER_OFFLINE = 22;
	public static final int ROOM_FORCED_EXIT = 23;
	public static final int ROOM_CLEAN_DRAW_USING_MODEL = 24;

	public static final long serialVersionUID = 1L;

	@SerializedName("et")
	public int eventType;

	@SerializedName("en")
	public int eventNumber;

	/**
	 * Starts at -1, so an event with no seat set stays distinct from seat 0.
	 */
	@SerializedName("ep")
	public int eventPlayerIndex = -1;

	@SerializedName("s1")
	public String stringData1;

	@SerializedName("s2")
	public String stringData2;

	@SerializedName("s3")
	public String stringData3;

	@SerializedName("c")
	public Card cardData;

	@SerializedName("cl")
	public List<Card> cardsListData;

	@SerializedName("ca")
	public List<List<Card>> cardsDoubleListData;

	@SerializedName("rl")
	public List<McgGameEvent> roomEventList;
}
