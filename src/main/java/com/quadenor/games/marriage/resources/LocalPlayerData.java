/*
 * Serializable local profile of the player. It holds general flags such as pro status and sound,
 * options for each game grouped by field prefix (marriage, gulamChor, jutPatti, dhumbal, cyranix),
 * the aspect ratio and language, the install id and player names, coins, level and points, and the
 * owned store resources. Resource textures are transient, so only the resource metadata is
 * written.
 */
package com.quadenor.games.marriage.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalPlayerData implements Serializable {

    public static final long serialVersionUID = 1L;

    public boolean isPro;
    public boolean setupComplete;
    public boolean rated;
    public boolean playSound;

    // game specific
    public boolean marriageTutorialCompleted;
    public boolean marriageOneClickFinish;
    public boolean marriageAssistedAction;
    public boolean marriagePlayJokerCard;
    public boolean marriagePlayWithMasterCard;
    //end

    public boolean gulamChorHideRandomCard;

    public boolean jutPattiJokerCard;
    public int jutPattiTotalDistributedCards;

    public boolean dhumbalJokerCards;
    public boolean dhumbalFaceCardValue;
    public int dhumbalThreshold;
    public int dhumbalJhyaapCallNumber;
    public int dhumbalTotalDistributedCards;
    public boolean dhumbalEliminationMode;

    public boolean cyranixFaceCardRequired;
    public boolean cyranixSpaceCardRequired;
    public boolean advertisementConsent;

    public int aspectRatio;
    public int language;

    public String installID;

    public String selfPlayerName;
    /**
     * Names for computer players, keyed by an Integer.
     */
    public HashMap<Integer, String> computerPlayerNames;

    public int selfCoins;
    public int selfLevel;
    public int selfPoints;

    /**
     * Stored as a long here, while Settings holds ratePromptDate as a String.
     */
    public long ratePromptDate;

    /**
     * Only the non-transient fields of these resources are serialized, so their textures must be
     * assigned again after loading.
     */
    public ArrayList<BackCard> allBackCards;
    public ArrayList<CardsPack> allCardsPack;
    public ArrayList<Theme> allThemes;

    public LocalPlayerData() {
    }
}
