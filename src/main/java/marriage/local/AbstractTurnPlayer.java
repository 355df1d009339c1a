package marriage.local;

import app.game.state.TableSnapshot;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;

public abstract class AbstractTurnPlayer extends GameEventThread {

    public volatile TableSnapshot state;
    public int roundNumber;
    public int cardsDealt;
    public FlashCardsAnalyzer analyzer;

    /**
     * Walks seats backward from turnIndex, wrapping from 0 to 4, for at most five steps, so the
     * leader is checked last. Returns -1 when every seat is finished or empty.
     */
    public int previousActivePlayer() {
        int last = state.turnIndex;
        for (int i=0; i < 5; i++) {

            if (last == 0) {
                last = 4;
            }
            else {
                last--;
            }

            if (state.players.containsKey(last) && !state.players.get(last).packed) {
                return last;
            }
        }

        return -1;
    }

    /**
     * Counts seats 0 to 4 that are present and not finished.
     */
    public int countActivePlayers() {
        int out = 0;
        for (int i=0; i < 5; i++) {
            if (state.players.containsKey(i) && !state.players.get(i).packed) {
                out++;
            }

        }
        return out;
    }

    public AbstractTurnPlayer() {
        analyzer = new FlashCardsAnalyzer();
    }

}
