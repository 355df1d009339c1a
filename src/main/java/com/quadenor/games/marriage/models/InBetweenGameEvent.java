/*
 * Plain data carrier: a sender sets eventType to one of seven codes and fills the generic slots
 * that code uses. The nested classes add either a dealer index with a card-list map, or the local
 * player's index with per-player records.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Event message for in-between games, with the same generic data fields as CyraNixGameEvent.
 */
public class InBetweenGameEvent {
    /**
     * Numbering is separate from CyraNixGameEvent, so equal codes there mean different events.
     */
    public static final int ROOM_DETAILS = 1;
    public static final int INIT_GAME = 2;
    public static final int TIME_REMAINING = 3;
    public static final int PREPARE_TURN = 4;
    public static final int FORCED_EXIT = 5;
    public static final int DEAL_CARD = 6;
    public static final int FOLD_CARD = 7;

    public int eventType;
    public int eventPlayerIndex = -1;
    public int intData1, intData2;
    public String stringData1, stringData2;
    public boolean boolData1, boolData2;
    public Card cardData1;
    public List<Card> cardsListData1;
    public boolean instantaneous = false;


    public static class InitGameEvent extends InBetweenGameEvent
    {
        public int dealerIndex;
        public HashMap<Integer,List<Card>> ccData;
    }

    /**
     * The parent is not Serializable, so serialization writes only this subclass's fields, and the
     * inherited slots are rebuilt by the parent's no-argument constructor.
     */
    public static class RoomDetailsEvent extends InBetweenGameEvent implements Serializable
    {
        public int selfPlayerIndex;
        /**
         * As a non-static inner class, each record carries its enclosing event into serialization.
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
