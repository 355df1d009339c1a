/*
 * Serializable bundle of user preferences, player name and progress, computer player names and the
 * store resources the user holds. Its BackCard, CardsPack and Theme lists serialize only the
 * non-transient resource fields, so their textures are not stored.
 */
package com.quadenor.games.marriage.models;

import com.quadenor.games.marriage.resources.BackCard;
import com.quadenor.games.marriage.resources.CardsPack;
import com.quadenor.games.marriage.resources.Theme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Settings implements Serializable {

    public static final long serialVersionUID = 1L;

    public boolean rated;
    public boolean playSound;
    public boolean playItems;
    public boolean playRole;
    public boolean jhyaapFaceCardValue;
    public boolean marriageAssistedAction;
    public boolean marriageTutorialCompleted;
    public boolean marriagePlayJokerCard;
    public boolean marriagePlayWithMasterCard;

    public int apRatio;
    public int language;
    public int jhyaapdistributionCards;
    public int jhyaapCallNumber;
    public String installID;
    /**
     * Kept as a String here, while LocalPlayerData stores ratePromptDate as a long.
     */
    public String ratePromptDate;
    public int selfCoins;
    public int selfLevel;
    public int selfPoints;
    public String selfPlayerName;
    /**
     * Names of computer players, keyed by an Integer.
     */
    public HashMap<Integer, String> computerPlayerNames;

    public String userId;

    public ArrayList<BackCard> allBackCards;
    public ArrayList<CardsPack> allCardsPack;
    public ArrayList<Theme> allThemes;

    public Settings() {
    }
}
