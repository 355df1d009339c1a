/*
 * Message object for the card game: eventType holds one of the sixteen codes below, and the
 * generic int, string, boolean, card and card-list slots carry whatever that code needs.
 * InitGameEvent adds a dealer index and a card-list map keyed by Integer; RoomDetailsEvent adds
 * the local player's index and one record per player.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CyraNixGameEvent {
    public static final int TOTAL_ONLINE = 1;
    public static final int ROOM_DETAILS = 2;
    public static final int INIT_GAME = 3;
    public static final int TIME_REMAINING = 4;
    public static final int PREPARE_TURN = 5;
    public static final int THROW_CARD = 6;
    public static final int PLAYER_BID = 7;
    public static final int REQUEST_BID = 8;
    public static final int HAND_WINNER = 9;
    public static final int ROUND_COMPLETE = 10;
    public static final int PLAYER_DISCONNECTED = 11;
    public static final int CHAT_MESSAGE = 12;
    public static final int PLAYER_TIMED_OUT = 13;
    public static final int JOIN_ROOM_REQUEST = 14;
    public static final int NO_ROOMS_AVAILABLE = 15;
    public static final int FORCED_EXIT = 16;

    public int eventType;
    public int eventPlayerIndex = -1;
    public int intData1, intData2;
    public String stringData1, stringData2;
    public boolean boolData1, boolData2;
    public Card cardData1;
    public List<Card> cardsListData1;
    public boolean instantaneous = false;


    public static class InitGameEvent extends CyraNixGameEvent
    {
        public int dealerIndex;
        public HashMap<Integer,List<Card>> ccData;
    }

    /**
     * CyraNixGameEvent itself is not Serializable, so Java serialization writes only this
     * subclass's fields; the inherited ones are rebuilt by the parent's no-argument constructor.
     */
    public static class RoomDetailsEvent extends CyraNixGameEvent implements Serializable
    {
        public int selfPlayerIndex;
        /**
         * As a non-static inner class, each record holds a reference to its enclosing event, which
         * serialization writes along with it.
         */
        public class PlayerData implements Serializable
        {
            public int playerIndex;
            public String userId;
            public boolean isDisconnected;
            public String playerName;
        }
        public List<PlayerData> playerDatas;
    }
}
