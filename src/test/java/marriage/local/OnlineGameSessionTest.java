/*
 * Drives an OnlineGameSession in one JUnit test. Two seat joins go in through the constructor, and
 * the session's own thread, begun by start, applies events. The test takes each event from
 * eventQueue and reads state, localPlayerIndex and eventCount as it goes. Events numbered 5, 4 and
 * 3 are handed in backwards, and the deal must come out before the turn.
 */
package marriage.local;

import static org.junit.Assert.assertEquals;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The online Dhumbal engine applies the socket's events in number order, whatever order they come in. */
public class OnlineGameSessionTest {

    /**
     * Seat s gets eventNumber s + 1, so seats 0 and 1 take numbers 1 and 2, and the deal below,
     * numbered 3, comes next.
     */
    private static GameEvent join(int seat, String id) {
        GameEvent e = new GameEvent();
        e.eventType = 5;
        e.eventNumber = seat + 1;
        e.eventPlayerIndex = seat;
        e.stringData1 = id;
        e.stringData2 = "Player" + seat;
        return e;
    }

    private static GameEvent next(OnlineGameSession session) throws InterruptedException {
        // Waits up to ten seconds; on timeout poll gives null, and the caller's .eventType then
        // throws.
        GameEvent e = session.eventQueue.poll(10, TimeUnit.SECONDS);
        session.waiting = true;
        return e;
    }

    @Test
    public void appliesDeliveredEventsInOrder() throws Exception {
        OnlineGameSession session = new OnlineGameSession(null,
                new ArrayList<>(Arrays.asList(join(0, "other"), join(1, "install-1"))));
        // This matches seat 1's id, which is why localPlayerIndex is expected to be 1.
        session.playerName = "install-1";
        session.waiting = true;
        session.start();
        try {
            assertEquals(41, next(session).eventType);
            assertEquals(1, session.localPlayerIndex);

            GameEvent turn = new GameEvent();
            turn.eventType = 7;
            turn.eventNumber = 5;
            turn.eventPlayerIndex = 1;
            GameEvent deal = new GameEvent();
            deal.eventType = 6;
            deal.eventNumber = 3;
            deal.stringData1 = "0";
            deal.cardData = new Card(1, 9);
            deal.cardsListData = new ArrayList<>(Arrays.asList(new Card(2, 2), new Card(3, 3)));
            List<List<Card>> hands = new ArrayList<>();
            hands.add(new ArrayList<>(Arrays.asList(new Card(1, 1), new Card(1, 2))));
            hands.add(new ArrayList<>(Arrays.asList(new Card(4, 1), new Card(4, 13))));
            deal.cardsDoubleListData = hands;
            // A type the engine does not apply is passed over, not waited on.
            GameEvent score = new GameEvent();
            score.eventType = 18;
            score.eventNumber = 4;
            session.onGameEvent(turn);
            session.onGameEvent(score);
            session.onGameEvent(deal);

            // The deal comes out first though it was handed in last.
            assertEquals(6, next(session).eventType);
            assertEquals(0, session.state.dealerIndex);
            assertEquals(2, session.state.players.get(1).hand.size());
            assertEquals(new Card(1, 9), session.state.tableCards.get(0));
            assertEquals(7, next(session).eventType);
            assertEquals(1, session.state.currentTurn);
            // This equals the turn's number, the last event applied.
            assertEquals(5, session.eventCount);
        } finally {
            // Kept in finally so that a failed assertion still stops the session thread.
            session.stopThread();
        }
    }
}
