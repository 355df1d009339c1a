// Stand-in for the game server (plain): a Java-WebSocket server on loopback that answers the handshake, keeps rooms and relays events
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Public zones and private rooms; each client's events go to its room, and a test can send events with sendToRoom.
 * Each server of the game is a path here (GameSocketClient's gameserver.address setting maps
 * wss://gameserver.example/mcgpublic to /mcgpublic and wss://gameserver.example:7003 to /7003), so
 * games never share zones or rooms. Events are GameEvent JSON (et type, en number, s1..s4 strings,
 * rl event list). The server deals no cards: after the room list, the game's own events come from
 * the clients or from a test through sendToRoom.
 */
public class GameServerStandIn extends WebSocketServer {
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final int publicRoomSize;
    /** Public zone queues, by path and zone ("/mcgpublic#1"). */
    private final Map<String, List<Player>> zones = new HashMap<>();
    /** Private rooms, by path and code ("/mcgprivate#48213"). */
    private final Map<String, Room> privateRooms = new HashMap<>();
    private final Map<WebSocket, Player> players = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    // Not the server itself: stop() holds that monitor while it waits for the callbacks to end.
    private final Object lock = new Object();

    private static class Player {
        final WebSocket socket;
        final String path;
        String installId;
        String name;
        String zone;
        Room room;

        Player(WebSocket socket, String path) {
            this.socket = socket;
            this.path = path;
        }
    }

    private static class Room {
        final List<Player> players = new ArrayList<>();
        String code;
        String settings;
        boolean started;
    }

    /** A public zone makes a room as soon as publicRoomSize players wait in it. */
    public GameServerStandIn(int port, int publicRoomSize) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.publicRoomSize = publicRoomSize;
        setReuseAddr(true);
    }

    /** Starts the stand-in on the given port (default 8025), two players to a public room. */
    public static void main(String[] args) throws InterruptedException {
        GameServerStandIn server = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8025, 2);
        server.startAndWait();
        System.out.println("Game server stand-in on ws://127.0.0.1:" + server.getPort());
    }

    /** Sends an event (a GameEvent) to everyone in the room of the player with this install id. */
    public boolean sendToRoom(String installId, Object event) {
        synchronized (lock) {
            for (Player player : players.values()) {
                if (installId.equals(player.installId) && player.room != null) {
                    String json = gson.toJson(event);
                    for (Player member : player.room.players) {
                        member.socket.send(json);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        synchronized (lock) {
            players.put(socket, new Player(socket, socket.getResourceDescriptor()));
        }
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        synchronized (lock) {
            Player player = players.get(socket);
            JsonObject event = gson.fromJson(message, JsonObject.class);
            int type = event.has("et") ? event.get("et").getAsInt() : 0;
            if (player.room != null && player.room.started) {
                // In a game every event goes to the whole room, the sender too, as its numbered copy.
                for (Player member : player.room.players) {
                    member.socket.send(message);
                }
            } else if (type == 1) {
                player.installId = text(event, "s1");
                player.name = text(event, "s2");
                reply(player, 1, "s", zoneCounts(player.path));
            } else if (type == 2 && text(event, "s1") != null) {
                joinPrivateRoom(player, text(event, "s1"));
            } else if (type == 2 && text(event, "s2") != null) {
                createPrivateRoom(player, text(event, "s2"));
            } else if (type == 2) {
                enterZone(player, event.has("en") ? event.get("en").getAsInt() : 0);
            } else if (type == 3 && player.room != null && player.room.players.get(0) == player) {
                String info = player.path.equals("/mcgprivate") ? player.room.code + "~" + player.room.settings
                        : player.room.settings;
                startRoom(player.room, info);
            }
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        synchronized (lock) {
            Player player = players.remove(socket);
            if (player == null) {
                return;
            }
            leaveZone(player);
            Room room = player.room;
            if (room != null) {
                room.players.remove(player);
                if (room.players.isEmpty()) {
                    privateRooms.values().remove(room);
                } else if (!room.started) {
                    for (Player member : room.players) {
                        reply(member, 13, player.name, null);
                    }
                }
            }
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Starts listening and returns once the port is bound. */
    public void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("game server stand-in did not start on port " + getPort());
        }
    }

    /** Zone 0 leaves the zone (the lobby's countdown ran out); 1 and 2 wait there for a room. */
    private void enterZone(Player player, int zone) {
        leaveZone(player);
        if (zone == 0) {
            return;
        }
        player.zone = player.path + "#" + zone;
        List<Player> waiting = zones.computeIfAbsent(player.zone, key -> new ArrayList<>());
        waiting.add(player);
        reply(player, 2, "to", zoneCounts(player.path));
        if (waiting.size() >= publicRoomSize) {
            Room room = new Room();
            for (int i = 0; i < publicRoomSize; i++) {
                Player member = waiting.remove(0);
                member.zone = null;
                member.room = room;
                room.players.add(member);
            }
            startRoom(room, zone + "~" + zone);
        }
    }

    private void leaveZone(Player player) {
        if (player.zone != null) {
            zones.get(player.zone).remove(player);
            player.zone = null;
        }
    }

    private void createPrivateRoom(Player player, String settings) {
        Room room = new Room();
        do {
            room.code = String.valueOf(10000 + random.nextInt(90000));
        } while (privateRooms.containsKey(player.path + "#" + room.code));
        room.settings = settings;
        room.players.add(player);
        player.room = room;
        privateRooms.put(player.path + "#" + room.code, room);
        reply(player, 2, "cs", room.code);
    }

    private void joinPrivateRoom(Player player, String code) {
        Room room = privateRooms.get(player.path + "#" + code);
        if (room == null) {
            reply(player, 2, "nf", null);
        } else if (room.started) {
            reply(player, 2, "sw", null);
        } else if (room.players.size() >= (player.path.equals("/7006") ? 4 : 5)) {
            reply(player, 2, "rf", null);
        } else {
            for (Player member : room.players) {
                reply(member, 5, player.name, null);
            }
            room.players.add(player);
            player.room = room;
            List<String> names = new ArrayList<>();
            for (Player member : room.players) {
                names.add(member.name);
            }
            reply(player, 2, "js", String.join(",", names));
        }
    }

    /** Seats the room's players in order and sends each the room: type 3 with the join events (type 5) in rl. */
    private void startRoom(Room room, String info) {
        room.started = true;
        JsonArray joins = new JsonArray();
        for (int seat = 0; seat < room.players.size(); seat++) {
            JsonObject join = new JsonObject();
            join.addProperty("et", 5);
            join.addProperty("en", seat + 1);
            join.addProperty("ep", seat);
            join.addProperty("s1", room.players.get(seat).installId);
            join.addProperty("s2", room.players.get(seat).name);
            joins.add(join);
        }
        JsonObject found = new JsonObject();
        found.addProperty("et", 3);
        found.addProperty("s1", info);
        found.add("rl", joins);
        for (Player member : room.players) {
            member.socket.send(found.toString());
        }
    }

    /** Players waiting per zone: "zone1~zone2"; the Call Break lobby (/7005) reads one count. */
    private String zoneCounts(String path) {
        List<Player> zone1 = zones.getOrDefault(path + "#1", new ArrayList<>());
        List<Player> zone2 = zones.getOrDefault(path + "#2", new ArrayList<>());
        return path.equals("/7005") ? String.valueOf(zone1.size()) : zone1.size() + "~" + zone2.size();
    }

    private void reply(Player player, int type, String s1, String s2) {
        JsonObject event = new JsonObject();
        event.addProperty("et", type);
        event.addProperty("s1", s1);
        event.addProperty("s2", s2);
        player.socket.send(event.toString());
    }

    private static String text(JsonObject event, String key) {
        return event.has(key) && !event.get(key).isJsonNull() ? event.get(key).getAsString() : null;
    }
}
