/*
 * Runs a LocalGameSession host and a LocalGameClient2 client in one process, wired through Link so
 * that each side's sendMessage calls reach the other's listener directly. Both run as
 * GameEventThreads, and the test loop drains each side's event queue in turn. It counts type 19
 * events and, on a type 7 event while that side holds the turn, makes its move through addEvent.
 * Once each side has seen two such events, the test checks that the client took its settings from
 * the host and that both sides hold the same hands.
 */
package marriage.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.state.ScoringPlayer;
import app.platform.ConnectionListener;
import app.platform.MessageSender;

import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A nearby Dhumbal host and client exchange a round's events through MessageSender. */
public class NearbyDhumbalTest {

    /** Hands each message to the listener of the other device, as NearbyConnections does. */
    static class Link implements MessageSender {
        /**
         * Set after both sides are built and before either thread starts, since each needs the
         * other to exist.
         */
        ConnectionListener host, client;
        public void setListener(ConnectionListener l) { }
        public boolean checkPermissions() { return true; }
        public void startAdvertising(String name, String suffix) { }
        public void startDiscovery(String name, String suffix) { }
        public void disconnect(String endpointId) { }
        public void stop(boolean disconnect) { }
        /**
         * Messages to "client-ep" go to the client as from "host-ep"; every other endpoint is
         * routed to the host as from "client-ep". The other interface methods do nothing.
         */
        public void sendMessage(String endpointId, String message) {
            if (endpointId.equals("client-ep")) client.onMessageReceived("host-ep", message);
            else host.onMessageReceived("client-ep", message);
        }
    }

    /**
     * The endpoint id is stored in email, while firstName and name both get the id.
     */
    private static ScoringPlayer seat(String id, String endpoint) {
        ScoringPlayer p = new ScoringPlayer();
        p.firstName = id;
        p.name = id;
        p.email = endpoint;
        return p;
    }

    @Test
    public void hostAndClientPlayTheSameRound() throws Exception {
        Link link = new Link();
        LocalGameSession host = new LocalGameSession(link,
                new ArrayList<>(Arrays.asList(seat("host-id", "host-ep"), seat("client-id", "client-ep"))));
        host.playerName = "host-id";
        // A fixed seed makes the host's deal repeatable from run to run.
        host.random = new Random(1);
        host.handSize = 5;
        host.jokerRule = true;
        host.eliminationScore = 100;
        host.winnerCoins = 50;
        host.loserCoins = -25;
        // The room info events are built on the host before the client exists, after every setting
        // they could carry has been set.
        host.buildRoomInfoEvents();
        LocalGameClient2 client = new LocalGameClient2(link, "host-ep");
        client.playerName = "client-id";
        link.host = host;
        link.client = client;
        // The order host, client matches the indexes of moves.
        GameEventThread[] sides = {host, client};
        int[] moves = new int[2];
        for (GameEventThread side : sides) {
            // Each side is marked waiting before start, and again after every poll in the loop
            // below.
            side.waiting = true;
            side.start();
        }
        try {
            long end = System.currentTimeMillis() + 60_000;
            // Runs for at most 60 seconds and stops early once each side has counted two moves; 20
            // ms polls keep one idle side from stalling the other.
            while ((moves[0] < 2 || moves[1] < 2) && System.currentTimeMillis() < end) {
                for (int i = 0; i < 2; i++) {
                    GameEventThread side = sides[i];
                    GameEvent e = side.eventQueue.poll(20, TimeUnit.MILLISECONDS);
                    if (e == null) continue;
                    GameClientBase game = (GameClientBase) side;
                    if (e.eventType == 19) moves[i]++;
                    // The move discards the first card of the mover's own hand and names the top
                    // of the deck in cardData.
                    if (e.eventType == 7 && game.state.currentTurn == game.localPlayerIndex) {
                        GameEvent move = new GameEvent();
                        move.eventType = 19;
                        move.eventPlayerIndex = game.localPlayerIndex;
                        move.cardsListData = new ArrayList<>(
                                game.state.players.get(game.localPlayerIndex).hand.subList(0, 1));
                        move.stringData1 = "true";
                        move.cardData = game.state.deck.peek();
                        game.addEvent(move);
                    }
                    side.waiting = true;
                }
            }
            // Two moves per side means each side saw its own move and the other side's.
            assertTrue("both sides saw both moves", moves[0] >= 2 && moves[1] >= 2);
            assertEquals(1, client.localPlayerIndex);
            assertEquals(5, client.handSize);
            assertEquals(100, client.eliminationScore);
            assertEquals(-25, client.loserCoins);
            for (int s = 0; s < 2; s++) {
                assertEquals(host.state.players.get(s).hand, client.state.players.get(s).hand);
            }
        } finally {
            host.stopThread();
            client.stopThread();
        }
    }
}
