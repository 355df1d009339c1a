/*
 * Player record that adds a flash-hand category and sorted and packed flags, all volatile so
 * updates are visible across threads.
 */
package app.game.state;

import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;

public class AnalyzedPlayer extends PlayerBase {
    public volatile  FlashCardsAnalyzer.FlashTopLevelCategory category = null;
    public volatile  boolean sorted = false;
    public volatile  boolean packed = false;
}
