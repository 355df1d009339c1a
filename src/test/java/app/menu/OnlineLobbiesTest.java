/*
 * Drives the app's online menus under Robolectric against a local game server on a free port. A
 * second player is a raw WebSocket client that sends and reads GameEvent JSON. start boots the
 * server and sets the gameserver.address system property to its URL before the activity is built.
 * Each test walks the screens by tapping actors found in the main screen's stage, and await waits
 * on conditions while it advances the main looper so socket threads can answer. Events the second
 * socket receives pile up in a queue that next drains by type, and stop closes that socket and the
 * server and clears the property.
 */
package app.menu;

import static app.menu.MenuTest.collect;
import static app.menu.MenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cyranix.table.CyraNixTable;
import app.cyranix.table.FlashGameScreen;
import app.cyranix.table.GameScreen;
import app.cyranix.table.GameTableScreen;
import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.net.GameSocketClient;
import app.seat.GameLogEntry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.GameEvent;

import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import marriage.local.AbstractRoomClient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServerStandIn;

/** The online lobbies against the game server stand-in; the other phone is a plain socket speaking the protocol. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLobbiesTest {
    private final Gson gson = new Gson();
    /**
     * Filled on the WebSocket client's own thread by onMessage and drained on the test thread by
     * next, which is why a blocking, thread-safe queue is used; connectOther clears it so each new
     * connection starts from an empty queue.
     */
    private final BlockingQueue<GameEvent> received = new LinkedBlockingQueue<>();
    private GameServerStandIn server;
    private MarriageGame game;
    private WebSocketClient other;
    /**
     * Chosen once per test by start and reused for the server, the address property and every URL
     * the second socket connects to.
     */
    private int port;

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed before the server starts
     * so the server can bind that number. The property is set before buildActivity so the activity
     * sees it. Tests pass 1 where a lone player must reach a public table and 2 where a room waits
     * for the second socket.
     */
    private void start(int publicRoomSize) throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new GameServerStandIn(port, publicRoomSize);
        server.startAndWait();
        System.setProperty("gameserver.address", "ws://127.0.0.1:" + port);
        game = (MarriageGame) Robolectric.buildActivity(AndroidLauncher.class).setup().get().getApplicationListener();
        // These flags are set on the player's data after the activity exists but before any test
        // opens a screen.
        game.playerState.localPlayerData.setupComplete = true;
        game.playerState.localPlayerData.marriageTutorialCompleted = true;
    }

    @After
    public void stop() throws Exception {
        // other stays null in tests that never call connectOther; closeBlocking returns only once
        // the close has completed.
        if (other != null) other.closeBlocking();
        server.stop();
        System.clearProperty("gameserver.address");
    }

    @Test
    public void eachPublicLobbyReachesItsTable() throws Exception {
        start(1);
        // Game banners in the order they are added: Marriage, Dhumbal, Call Break, Flash.
        Class<?>[] tables = {GameScreen.class, GameTableScreen.class, CyraNixTable.class, FlashGameScreen.class};
        // Each pass starts from a fresh MainScreen through openModes, so the loop index is both
        // the banner position and the index of the table class expected for it.
        for (int banner = 0; banner < tables.length; banner++) {
            openModes(banner);
            // On the rules page, child 1 is tapped for the public lobby here, while hostRoom taps
            // child 2 for the private-room menu.
            tap(page(GameRulesScreen.class).getChild(1));
            await(() -> shows(text("marriage_online_enter")));
            tap(button(text("marriage_online_enter")));
            Class<?> table = tables[banner];
            await(() -> table.isInstance(game.getScreen()));
            // Releases the shared socket client so the next banner's lobby does not carry over
            // this connection.
            GameSocketClient.releaseInstance();
        }
    }

    @Test
    public void theCountdownEndsWithNoRooms() throws Exception {
        start(2);
        openModes(0);
        tap(page(GameRulesScreen.class).getChild(1));
        await(() -> shows(text("marriage_online_enter")));
        tap(button(text("marriage_online_enter")));
        // Advances 122 seconds of looper time in one step with no second player in a two-seat
        // room; the assertion that follows requires the lobby's search to have given up by then.
        frames(122_000);
        assertTrue(shows(text("marriage_online_no_rooms_found")));
        tap(button(text("marriage_online_ok_btn")));
        await(() -> shows(text("marriage_online_enter")));
    }

    @Test
    public void privateRoomsAreJoinedByCodeAndReachTheirTables() throws Exception {
        start(2);
        // Marriage: this phone creates the room, the other joins by its code, the host starts.
        hostRoom(0, OnlineLobbyGroup.class);
        tap(button(text("marriage_online_private_start_game")));
        await(() -> game.getScreen() instanceof GameScreen);
        // next(3) skips every other event type until a room event; its two entries are this phone
        // and the second socket.
        assertEquals(2, next(3).roomEventList.size());
        GameSocketClient.releaseInstance();
        other.closeBlocking();

        // Dhumbal: the other creates the room and this phone types its code; the other starts.
        connectOther("/7004");
        // A type 2 event with no code and a settings string is sent so the other player creates
        // the room; the type 2 reply carries the new room's code in stringData2.
        other.send(gson.toJson(event(2, null, "5~7~100~true~false~false~false")));
        String code = next(2).stringData2;
        openModes(1);
        tap(page(GameRulesScreen.class).getChild(2));
        // One second of frames lets the private-room menu show before its child is tapped.
        frames(1000);
        tap(page(PrivateRoomMenu.class).getChild(2));
        // The code goes into the text input that the tapped menu child opened.
        Gdx.input.submitTextInput(code);
        await(() -> shows("Guest-B"));
        next(5); // the host hears of this phone
        other.send(gson.toJson(event(3, null, null)));
        await(() -> game.getScreen() instanceof GameTableScreen);
        GameSocketClient.releaseInstance();
        other.closeBlocking();

        // Call Break: two players start only with bots.
        hostRoom(2, OnlineLobby.class);
        // Tapping the first e_2 actor collected from the lobby is what lets this two-player room
        // start.
        List<a_2> toggles = new ArrayList<>();
        collect(page(OnlineLobby.class), e_2.class, toggles);
        tap(toggles.get(0));
        tap(button(text("marriage_online_private_start_game")));
        await(() -> game.getScreen() instanceof CyraNixTable);
        // The room event still lists two entries, the two sockets, after the start.
        assertEquals(2, next(3).roomEventList.size());
    }

    @Test
    public void chatReachesTheOtherPlayer() throws Exception {
        start(2);
        hostRoom(0, OnlineLobbyGroup.class);
        tap(button(text("marriage_online_private_start_game")));
        await(() -> game.getScreen() instanceof GameScreen);
        next(3);

        // Type 4 from seat index 1, the other socket's seat, carries the line in stringData2.
        GameEvent chat = event(4, "Guest-B", "namaste");
        chat.eventPlayerIndex = 1;
        other.send(gson.toJson(chat));
        // The table is now a GameScreen, so shown() would return nothing; the search runs over the
        // stage of the current input processor instead.
        await(() -> {
            List<a_2> entries = new ArrayList<>();
            collect(((Stage) Gdx.input.getInputProcessor()).getRoot(), GameLogEntry.class, entries);
            return entries.stream().anyMatch(e -> ((GameLogEntry) e).messageBlock != null
                    && ((GameLogEntry) e).messageBlock.getLines().contains("namaste"));
        });

        // The player types once the table's engine has taken in the room's events.
        java.lang.reflect.Field engine = GameScreen.class.getDeclaredField("engine");
        engine.setAccessible(true);
        AbstractRoomClient client = (AbstractRoomClient) engine.get(game.getScreen());
        await(() -> client.gameState != null);
        List<a_2> buttons = new ArrayList<>();
        // The chat control is found among all f_2 actors on the table's stage by comparing their
        // text with the bundle's chat label.
        collect(((Stage) Gdx.input.getInputProcessor()).getRoot(), f_2.class, buttons);
        tap(buttons.stream().filter(b -> ((f_2) b).getText().toString().equals(text("marriage_online_chat_btn")))
                .findFirst().get());
        Gdx.input.submitTextInput("pheri bhetaula");
        next(4); // the server's copy of the other's own line
        // The second type 4 event the other socket gets is this phone's typed line.
        assertEquals("pheri bhetaula", next(4).stringData2);
    }

    /** This phone creates a private room of the game on this banner; the other phone joins it by the room's code. */
    private void hostRoom(int banner, Class<? extends DialogBase> lobbyType) throws Exception {
        // The create child (1) of the private-room menu is tapped, and the lobby is polled until
        // it holds a code. The second socket then connects on /mcgprivate for banner 0 or /7006
        // otherwise and joins by sending type 2 with that code. The method returns once the lobby
        // shows the other player's name.
        openModes(banner);
        tap(page(GameRulesScreen.class).getChild(2));
        frames(1000);
        tap(page(PrivateRoomMenu.class).getChild(1));
        DialogBase lobby = page(lobbyType);
        await(() -> roomCode(lobby) != null);
        connectOther(banner == 0 ? "/mcgprivate" : "/7006");
        other.send(gson.toJson(event(2, roomCode(lobby), null)));
        await(() -> shows("Guest-B"));
    }

    /**
     * Both lobby classes keep the code in a field named roomCode, so the cast is chosen by class;
     * anything other than OnlineLobbyGroup is cast to OnlineLobby.
     */
    private static String roomCode(DialogBase lobby) {
        return lobby instanceof OnlineLobbyGroup ? ((OnlineLobbyGroup) lobby).roomCode : ((OnlineLobby) lobby).roomCode;
    }

    /**
     * The queue is cleared first so events from an earlier connection cannot satisfy next.
     * connectBlocking waits for the handshake. The type 1 event with an install id and a name is
     * answered with a type 1 event, and next(1) consumes that reply before the caller reads
     * anything.
     */
    private void connectOther(String path) throws Exception {
        received.clear();
        other = new WebSocketClient(new URI("ws://127.0.0.1:" + port + path)) {
            public void onOpen(ServerHandshake handshake) { }
            public void onMessage(String message) { received.add(gson.fromJson(message, GameEvent.class)); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception ex) { }
        };
        other.connectBlocking();
        other.send(gson.toJson(event(1, "install-b", "Guest-B")));
        next(1);
    }

    /** The next event of this type the other phone receives. */
    private GameEvent next(int type) throws InterruptedException {
        GameEvent event;
        do {
            event = received.poll(10, TimeUnit.SECONDS);
        } while (event != null && event.eventType != type);
        assertTrue("no event of type " + type, event != null);
        return event;
    }

    private static GameEvent event(int type, String s1, String s2) {
        GameEvent event = new GameEvent();
        event.eventType = type;
        event.stringData1 = s1;
        event.stringData2 = s2;
        return event;
    }

    /** From the main screen, the mode page of the game on this banner. */
    private void openModes(int banner) {
        game.setScreen(new MainScreen(game));
        frames(1000);
        tap(page(GameModePanel.class).getChild(banner));
        frames(1000);
    }

    private String text(String key) {
        return game.playerState.bundle.g(key);
    }

    /**
     * idleFor runs the looper tasks that fall due within that much simulated time; no real time
     * passes.
     */
    private void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Frames pass while the socket's thread and the server answer. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            frames(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first visible direct child of the stage root of the given type, or null. It
     * casts the current screen to MainScreen, so it only works while that screen is shown.
     */
    private <T> T page(Class<T> type) {
        for (a_2 actor : ((MainScreen) game.getScreen()).stage.getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) return type.cast(actor);
        }
        return null;
    }

    /**
     * Yields an empty list when the current screen is not a MainScreen, so shows and button report
     * nothing once a table screen is up.
     */
    private List<a_2> shown() {
        List<a_2> found = new ArrayList<>();
        if (game.getScreen() instanceof MainScreen) {
            collect(((MainScreen) game.getScreen()).stage.getRoot(), a_2.class, found);
        }
        return found;
    }

    /**
     * A match is either a visible f_2 found by button or any g_2 under the main stage whose text
     * equals the given string.
     */
    private boolean shows(String text) {
        return button(text) != null || shown().stream().anyMatch(a -> a instanceof g_2 && ((g_2) a).getText().toString().equals(text));
    }

    /**
     * Only visible actors count, and the first f_2 in collect's order whose text equals the string
     * is returned.
     */
    private f_2 button(String text) {
        for (a_2 actor : shown()) {
            if (actor instanceof f_2 && actor.isVisible() && ((f_2) actor).getText().toString().equals(text)) return (f_2) actor;
        }
        return null;
    }
}
