package com.quadenor.games.marriage.models;

import f7.c_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serializing an event also requires Card, and every list or map stored in it, to be serializable.
 */
public class GameEvent implements Serializable {

    @c_2("c")
    public Card cardData;

    @c_2("s1")
    public String stringData1;

    @c_2("s2")
    public String stringData2;

    @c_2("s3")
    public String stringData3;

    @c_2("s4")
    public String stringData4;

    @c_2("rl")
    public List<GameEvent> roomEventList;

    @c_2("cl")
    public List<Card> cardsListData;

    @c_2("ca")
    public List<List<Card>> cardsDoubleListData;

    @c_2("ep")
    public int eventPlayerIndex;

    @c_2("en")
    public int eventNumber;

    @c_2("et")
    public int eventType;

    @c_2("ps")
    public List<HashMap<Integer, Float>> previousScores;

    private static final long serialVersionUID = 1L;

    public GameEvent() {
        // Set to -1 because the default 0 would read as the first player.
        eventPlayerIndex = -1;
    }
}
