/*
 * Describes one message in the game flow: eventType holds one of the constants 1 to 24,
 * eventPlayerIndex the acting player or -1, and generic slots carry numbers, strings, flags, a
 * card, a card list or a list of card lists as that type needs. Subclasses cover game start, a
 * full room snapshot and a room change.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MarriageGameEvent {
    public static final int TOTAL_ONLINE = 1;
    public static final int ROOM_DETAILS = 2;
    public static final int INIT_GAME = 3;
    public static final int TIME_REMAINING = 4;
    public static final int PREPARE_TURN = 5;
    public static final int PICKED_CHOICE = 6;
    public static final int PICKED_DECK = 7;
    public static final int THROW_CARD = 8;
    public static final int SHOWED_SEQUENCE = 9;
    public static final int SHOWED_TUNNELLA = 10;
    public static final int SHOWED_DUBLEE = 11;
    public static final int FINISHED_GAME = 12;
    public static final int CUT_MAAL = 13;
    public static final int DECK_EMPTY = 14;
    public static final int CANCEL_TUNNELLA = 15;
    public static final int PLAYER_DISCONNECTED = 16;
    public static final int CHAT_MESSAGE = 17;
    public static final int JOIN_ROOM_REQUEST = 18;
    public static final int NO_ROOMS_AVAILABE = 19;
    public static final int FORCED_EXIT = 20;
    public static final int PLAYER_TIMED_OUT = 21;
    public static final int CHANGE_ROOM_REQUEST = 22;
    public static final int CREATE_ROOM = 23;
    public static final int START_PRIVATE_GAME = 24;

    public int eventType;
    public int eventPlayerIndex = -1;
    public boolean instantaneous = false;

    public int intData1;
    public int intData2;
    public String stringData1;
    public String stringData2;
    public String stringData3;
    public boolean boolData1;
    public boolean boolData2;
    public Card cardData1;
    public List<Card> cardsListData1;
    public List<List<Card>> cardsDoubleListData1;

    public static class InitGameEvent extends MarriageGameEvent{
        public HashMap<Integer, List<Card>> ccData;
        public List<Card> pineData;
        public int totalPlayers;
        public int dealerIndex;
    }


    /**
     * Snapshot of the table's cards and turn, plus per-player data including the groups held in
     * tunellaCards, sequenceCards and dubleeCards.
     */
    public static class RoomDetailsEvent extends MarriageGameEvent implements Serializable {

        public Card maalCard;
        public List<Card> thrownCards;
        public Card currentChoiceCard;
        public List<PlayerData> playerDatas;
        public int totalActivePlayers;
        public int selfPlayerIndex;
        public int currentPlayerIndex;
        public boolean isGameRunning;

        /**
         * Inner, non-static class, so each instance holds a reference to its RoomDetailsEvent,
         * which serialization writes along with it.
         */
        public class PlayerData implements Serializable {
            public String playerName;
            public String userId;
            public int playerIndex;
            public boolean isDisconnected;
            public boolean isJustWatchingGame;

            public List<Card> tunellaCards;
            public List<List<Card>> sequenceCards;
            public List<Card> dubleeCards;
        }
    }

    /**
     * Carries only the player list and this player's index, with no card or turn data.
     */
    public static class ChangeRoomDetailsEvent extends MarriageGameEvent implements Serializable {
        public List<PlayerData> playerDatas;
        public int selfPlayerIndex;

        /**
         * A separate inner class from the PlayerData in RoomDetailsEvent, with no disconnection,
         * watching or card fields.
         */
        public class PlayerData implements Serializable {
            public String playerName;
            public String userId;
            public int playerIndex;
        }
    }
}
