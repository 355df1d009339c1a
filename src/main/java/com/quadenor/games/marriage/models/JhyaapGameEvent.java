/*
 * Describes one message in the game flow: eventType holds one of the constants, eventPlayerIndex
 * the acting player or -1, and the generic int, string, boolean and card slots carry whatever that
 * type needs. Subclasses add fields for the game-start and room-details messages; no constant here
 * has the value 6 or 10.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class JhyaapGameEvent {
    public static final int TOTAL_ONLINE = 1;
    public static final int ROOM_DETAILS = 2;
    public static final int INIT_GAME = 3;
    public static final int TIME_REMAINING = 4;
    public static final int PREPARE_TURN = 5;

    public static final int PLAYER_TURN = 7;
    public static final int SHOW_CALLED = 8;
    public static final int DECK_EMPTY = 9;
    public static final int PLAYER_DISCONNECTED = 11;
    public static final int CHAT_MESSAGE = 12;
    public static final int PLAYER_TIMED_OUT = 13;
    public static final int JOIN_ROOM_REQUEST = 14;
    public static final int NO_ROOMS_AVAILABLE = 15;
    public static final int FORCED_EXIT = 16;
    public static final int FINISH_GAME_PREMATURE = 17;

    public int eventType;
    public int eventPlayerIndex = -1;
    public boolean instantaneous = false;

    public int intData1;
    public int intData2;
    public String stringData1;
    public String stringData2;
    public boolean boolData1;
    public boolean boolData2;
    public Card cardData1;
    public List<Card> cardsListData1;
    public List<Card> cardsListData2;

    public static class InitGameEvent extends JhyaapGameEvent{
        public HashMap<Integer, List<Card>> ccData;
        public List<Card> pineData;
        public int totalPlayers;
        public int dealerIndex;
    }


    public static class RoomDetailsEvent extends JhyaapGameEvent implements Serializable {

        public List<PlayerData> playerDatas;
        public int selfPlayerIndex;
        public int totalCardsToDeal;
        public int yanivCallNumber;
        public boolean faceCardValue;
        public int gameEndThreshold;

        /**
         * Inner, non-static class, so each instance is tied to an enclosing RoomDetailsEvent, and
         * Java serialization writes that enclosing event along with it.
         */
        public class PlayerData implements Serializable {
            public String playerName;
            public String userId;
            public int playerIndex;
            public boolean isDisconnected;
        }
    }
}
