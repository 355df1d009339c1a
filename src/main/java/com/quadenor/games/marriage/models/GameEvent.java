/*
 * Event record exchanged as JSON through Gson, whose SerializedName annotations map each field to
 * a short key such as "c" or "ep". An event can carry cards, strings, lists of cards, nested
 * events in roomEventList, and score maps per player.
 */
package com.quadenor.games.marriage.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GameEvent implements Serializable {

    @SerializedName("c")
    public Card cardData;

    @SerializedName("s1")
    public String stringData1;

    @SerializedName("s2")
    public String stringData2;

    @SerializedName("s3")
    public String stringData3;

    @SerializedName("s4")
    public String stringData4;

    @SerializedName("rl")
    public List<GameEvent> roomEventList;

    @SerializedName("cl")
    public List<Card> cardsListData;

    @SerializedName("ca")
    public List<List<Card>> cardsDoubleListData;

    @SerializedName("ep")
    public int eventPlayerIndex;

    @SerializedName("en")
    public int eventNumber;

    @SerializedName("et")
    public int eventType;

    @SerializedName("ps")
    public List<HashMap<Integer, Float>> previousScores;

    private static final long serialVersionUID = 1L;

    public GameEvent() {
        // Gson runs this no-argument constructor, so an event whose JSON lacks "ep" keeps -1
        // rather than 0.
        eventPlayerIndex = -1;
    }
}
