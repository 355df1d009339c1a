/*
 * Checks GameSocketClient against a local game server: a public connection from the client and a
 * second player on /mcgpublic must end up in one room, and events must then flow both ways.
 * startServer picks a free port, starts the server with rooms of two and sets the
 * gameserver.address property to it. stopServer releases the client's shared instance, closes the
 * second socket and stops the server. The client's connection callbacks and its event listener
 * both feed one queue, which next reads with a ten-second limit.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.quadenor.games.marriage.models.GameEvent;

import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.GameServerStandIn;

public class GameSocketClientTest {
    /**
     * Holds marker events for connect and disconnect alongside real server events, so their
     * relative order can be asserted.
     */
    private final BlockingQueue<GameEvent> received = new LinkedBlockingQueue<>();
    /**
     * Raw JSON strings from the second socket; they are parsed only where the test needs an event
     * type.
     */
    private final BlockingQueue<String> otherReceived = new LinkedBlockingQueue<>();
    private GameServerStandIn server;
    private WebSocketClient other;
    private int port;

    @Before
    public void startServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The 2 given to the server here matches the room of two the test builds from this client
        // and the second socket.
        server = new GameServerStandIn(port, 2);
        server.startAndWait();
        System.setProperty("gameserver.address", "ws://127.0.0.1:" + port);
    }

    @After
    public void stopServer() throws Exception {
        GameSocketClient.releaseInstance();
        if (other != null) other.closeBlocking();
        server.stop();
        System.clearProperty("gameserver.address");
    }

    private GameEvent next() throws InterruptedException {
        GameEvent event = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event from the server", event);
        return event;
    }

    private static GameEvent event(int type, int number, String s1, String s2) {
        GameEvent event = new GameEvent();
        event.eventType = type;
        event.eventNumber = number;
        event.stringData1 = s1;
        event.stringData2 = s2;
        return event;
    }

    @Test
    public void handshakeRoomAndRelayedEvents() throws Exception {
        GameSocketClient client = GameSocketClient.connectPublic(1);
        // Connection changes are turned into type 0 marker events tagged in stringData1 so they
        // enter the same queue as server events.
        client.connectionListener = new GameConnectionListener() {
            @Override
            public void onConnected() {
                received.add(event(0, 0, "connected", null));
            }

            @Override
            public void onDisconnected() {
                received.add(event(0, 0, "disconnected", null));
            }

            @Override
            public void onGameEvent(GameEvent event) {
                received.add(event);
            }
        };
        client.eventListener = received::add;
        client.connect();
        assertEquals("connected", next().stringData1);

        // The type 1 handshake carries an install id and a display name; the assertions below fix
        // the exact reply strings.
        client.sendEvent(event(1, 0, "install-a", "Asha"));
        GameEvent reply = next();
        assertEquals(1, reply.eventType);
        assertEquals("s", reply.stringData1);
        assertEquals("0~0", reply.stringData2);
        // Type 2 with eventNumber 1 matches the zone 1 given to connectPublic; the second socket
        // sends the same pair below.
        client.sendEvent(event(2, 1, null, null));
        assertEquals("to", next().stringData1);

        // A second player on the same server (/mcgpublic) fills the zone-1 room.
        other = new WebSocketClient(new URI("ws://127.0.0.1:" + port + "/mcgpublic")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                otherReceived.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        other.connectBlocking();
        Gson gson = new Gson();
        other.send(gson.toJson(event(1, 0, "install-b", "Bikash")));
        other.send(gson.toJson(event(2, 1, null, null)));

        // The room event of type 3 lists both players in join order: the first entry carries this
        // client's install id and the second the other player's name.
        GameEvent room = next();
        assertEquals(3, room.eventType);
        assertEquals("1~1", room.stringData1);
        assertEquals(2, room.roomEventList.size());
        assertEquals("install-a", room.roomEventList.get(0).stringData1);
        assertEquals("Bikash", room.roomEventList.get(1).stringData2);

        // A game event goes to the room; a type 4 (chat) event comes back to the event listener.
        client.sendEvent(event(8, 3, null, null));
        String relayed;
        do {
            relayed = otherReceived.poll(10, TimeUnit.SECONDS);
            assertNotNull("no relayed event", relayed);
        } while (gson.fromJson(relayed, GameEvent.class).eventType != 8);
        assertEquals(8, next().eventType);
        // An event sent by the second socket with type 4 comes back to the client's event
        // listener.
        other.send(gson.toJson(event(4, 0, "namaste", null)));
        GameEvent chat = next();
        assertEquals(4, chat.eventType);
        assertEquals("namaste", chat.stringData1);
    }
}
