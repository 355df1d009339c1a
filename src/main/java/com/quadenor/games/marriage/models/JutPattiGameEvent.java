/*
 * Describes one message in the game flow: eventType holds one of the constants 1 to 19,
 * eventPlayerIndex the acting player or -1, and the generic int, string, boolean and card slots
 * carry whatever that type needs. InitGameEvent adds a map from integers to card lists, another
 * card list and the table size and dealer, while RoomDetailsEvent adds the thrown cards, current
 * choice card, player list and turn index.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class JutPattiGameEvent {
    public static final int TOTAL_ONLINE = 1;
    public static final int ROOM_DETAILS = 2;
    public static final int INIT_GAME = 3;
    public static final int TIME_REMAINING = 4;
    public static final int PREPARE_TURN = 5;
    public static final int PICKED_CHOICE = 6;
    public static final int PICKED_DECK = 7;
    public static final int THROW_CARD = 8;
    public static final int GAME_FINISHED = 9;
    public static final int PLAYER_DISCONNECTED = 10;
    public static final int CHAT_MESSAGE = 11;
    public static final int PLAYER_TIMED_OUT = 12;
    public static final int JOIN_ROOM_REQUEST = 13;
    public static final int NO_ROOMS_AVAILABLE = 14;
    public static final int RESET_ROOM = 15;
    public static final int FORCED_EXIT = 16;
    public static final int DECK_EMPTY = 17;
    public static final int REVERT_SESSION = 18;
    public static final int FINISHGAME_PREMATURE = 19;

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

    public static class InitGameEvent extends JutPattiGameEvent{
        public HashMap<Integer, List<Card>> ccData;
        public List<Card> pineData;
        public int totalPlayers;
        public int dealerIndex;
    }

    public static class RoomDetailsEvent extends JutPattiGameEvent implements Serializable {
        public List<Card> thrownCards;
        public List<PlayerData> playerDatas;
        public int totalActivePlayers;
        public int selfPlayerIndex;
        public int currentPlayerIndex;
        public Card currentChoiceCard;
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
        }
    }
}
