/*
 * Launches two AndroidLauncher apps in one Robolectric process, named Host and Guest with separate
 * install IDs, and links them through the nearby lobby: the host creates, the client joins, and
 * the host starts once the guest's name shows. Tests then read the tables' private fields by
 * reflection (get) to find hands, turn flags and engines, and play through taps or stage touches.
 * Because the games run their own threads, waits go through await, which alternates looper frames
 * with real sleeps. Permissions are granted before both launches, and both apps are disposed after
 * each test.
 */
package app.menu;

import static app.menu.MenuTest.collect;
import static app.menu.MenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cyranix.table.BaseGameScreen;
import app.cyranix.table.CyraNixTable;
import app.cyranix.table.GameScreen;
import app.cyranix.table.GameTableScreen;
import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.game.state.TableState;
import app.seat.CardView;
import app.seat.DeckPile;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import marriage.local.AbstractMatchPlayer;
import marriage.local.GameClientBase;
import marriage.local.GameEventThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two launched apps on one nearby link: the host advertises, the client discovers and joins (its
 * name reaches the host's list), the host starts, and both play a round by touches on their tables.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyGamesTest {
    /**
     * Set again for every test by launchTwoApps and disposed by closeBothApps.
     */
    private MarriageGame host, client;

    @Test
    public void marriageRoundIsFinishedByTheHostAfterTheClientsTurn() {
        // Banner 0 leads to GameScreen tables; index 0 is the host's table, index 1 the client's.
        GameScreen[] tables = start(0, GameScreen.class);
        GameEventThread engine = get(tables[0], "engine");
        // A chosen deal: the host holds seven pure sequences, the client (first to move) draws the 13 of suit 4.
        await(() -> deal(engine) != null);
        GameEvent deal = deal(engine);
        List<Card> mine = new ArrayList<>(), other = new ArrayList<>(), deck = new ArrayList<>();
        for (int number = 1; number <= 12; number++) mine.add(new Card(1, number));
        for (int number = 1; number <= 9; number++) mine.add(new Card(2, number));
        for (int number = 1; number <= 10; number++) other.addAll(Arrays.asList(new Card(3, number), new Card(4, number)));
        other.add(new Card(3, 11));
        deck.add(new Card(4, 13));
        for (int number = 1; number <= 13; number++) deck.add(new Card(3, 2));
        deal.cardsDoubleListData = Arrays.asList(mine, other);
        deal.cardsListData = deck;
        deal.cardData = new Card(2, 11);

        List<CardView> clientHand = get(tables[1], "cardActors");
        // Waits until the client has its 21 cards and its turn flag is set before it draws from
        // the board.
        await(() -> clientHand.size() == 21 && (Boolean) get(tables[1], "localTurn"));
        tap(get(tables[1], "cardBoard"));
        // Throws the client's first card by dragging, which hands the turn to the host.
        throwCard(tables[1], clientHand.get(0));
        List<CardView> hostHand = get(tables[0], "cardActors");
        await(() -> (Boolean) get(tables[0], "localTurn"));
        // Card codes are matched as text against getCode, and the hand is tapped in this order.
        select(hostHand, "11", "12", "13", "14", "15", "16", "17", "18", "19");
        tap(button(tables[0], host, "marriage_game_show_sequence"));
        // Waits until the board shows the extra card that the shown sequence allows, then draws it
        // before finishing.
        await(() -> ((DeckPile) get(tables[0], "cardBoard")).hasExtra);
        tap(get(tables[0], "cardBoard"));
        select(hostHand, "110", "111", "112", "21", "22", "23", "24", "25", "26", "27", "28", "29");
        tap(button(tables[0], host, "marriage_game_finish_game"));
        // Nearby rounds pay no coins (no coins per point is set); both sides show the results.
        await(() -> get(tables[0], "resultsDialog") != null && get(tables[1], "resultsDialog") != null);
    }

    @Test
    public void dhumbalRoundIsDeclaredAfterAMoveOfEachSide() {
        // Any hand may declare, and the first round ends the game.
        host.playerState.localPlayerData.dhumbalJhyaapCallNumber = 100;
        // Threshold, call number and elimination mode are set on the host before the tables are
        // built.
        host.playerState.localPlayerData.dhumbalThreshold = 1;
        host.playerState.localPlayerData.dhumbalEliminationMode = false;
        GameTableScreen[] tables = start(1, GameTableScreen.class);
        // Coins before the round, so the wait below can tell when each side's balance has changed.
        int[] coins = {host.playerState.localPlayerData.selfCoins, client.playerState.localPlayerData.selfCoins};
        // The client moves first: one throw and draw each, then the client declares.
        for (int move = 0; move < 3; move++) {
            // Moves 0 and 2 belong to the client (side 1) and move 1 to the host; side is a fresh
            // local each pass, so the lambda captures it.
            int side = move % 2 == 0 ? 1 : 0;
            GameClientBase engine = get(tables[side], "gameClient");
            // A side may act only once it can no longer draw and its engine reports the current
            // turn as its own seat.
            await(() -> !(Boolean) get(tables[side], "canDraw") && engine.state != null && engine.state.currentTurn == engine.localPlayerIndex);
            if (move < 2) {
                List<CardView> hand = get(tables[side], "cardActors");
                // Tapping the first hand card and then the deck card gives one throw and draw.
                tap(hand.get(0));
                tap(get(tables[side], "deckCard"));
            } else {
                tap(button(tables[side], side == 0 ? host : client, "dhumbal_game_jhyaap_button"));
            }
        }
        // Two seats: the winner gets 2 * 25 coins, the loser pays 25.
        await(() -> host.playerState.localPlayerData.selfCoins != coins[0]
                && client.playerState.localPlayerData.selfCoins != coins[1]);
        // The two balances together grow by 50 - 25 = 25: for example 1000 and 1000 become 1050
        // and 975, totalling 2025.
        assertEquals(coins[0] + coins[1] + 25, host.playerState.localPlayerData.selfCoins + client.playerState.localPlayerData.selfCoins);
        // The client leaves (its app closes its links): the host's game ends back on the main screen.
        client.a();
        await(() -> host.getScreen() instanceof MainScreen);
    }

    @Test
    public void callBreakRoundIsBidAndPlayedWithTwoBots() {
        // Banner 2 also makes start tap the lobby's first ImageButton before starting.
        CyraNixTable[] tables = start(2, CyraNixTable.class);
        MarriageGame[] games = {host, client};
        int[] played = {0, 0};
        // Each side bids and plays its first playable card on its turn until both engines score the round.
        await(() -> {
            for (int side = 0; side < 2; side++) {
                // The submit button exists only while bidding, so it is tapped when found and
                // skipped when button returns null.
                f_2 submit = button(tables[side], games[side], "call_break_game_submit_btn_text");
                if (submit != null) tap(submit);
                List<CardView> hand = get(tables[side], "cardActors");
                // Iterates over a copy because a tap can change the hand list; a card counts as
                // playable when it has a listener and is not highlighted, and at most one card is
                // played per side per pass.
                for (CardView card : new ArrayList<>(hand)) {
                    if (!card.getListeners().isEmpty() && !card.highlighted) {
                        tap(card);
                        played[side]++;
                        break;
                    }
                }
            }
            return scored(tables[0]) && scored(tables[1]);
        });
        // Each side has played all 13 of its cards by the time both engines have scored the round.
        assertEquals(13, played[0]);
        assertEquals(13, played[1]);
    }

    private static boolean scored(CyraNixTable table) {
        // Null state means no round has started, and the first player's empty score list means the
        // round is not scored yet.
        TableState state = ((AbstractMatchPlayer) get(table, "gameState")).state;
        return state != null && !state.players.get(0).scores.isEmpty();
    }

    @Before
    public void launchTwoApps() {
        // Granted on the one shared application before either app is launched, so both launches
        // find the nearby permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE",
                "android.permission.NEARBY_WIFI_DEVICES");
        host = launch("Host", "host-install");
        client = launch("Guest", "guest-install");
    }

    @After
    public void closeBothApps() {
        // Both are disposed even when a test fails, so no link or thread outlives the test.
        host.a(); // dispose: ends the nearby links
        client.a();
    }

    /** Both apps from the main screen to their tables: the game's banner, Nearby, create or join, Start. */
    @SuppressWarnings("unchecked")
    private <T> T[] start(int banner, Class<T> table) {
        // The host creates (choice 1) and the client joins (choice 2) on the same banner.
        LocalGameScreen hostLobby = open(host, banner, 1);
        open(client, banner, 2);
        // Waits until a host lobby label begins with the guest's name, which shows that the client
        // has joined.
        await(() -> texts(hostLobby).stream().anyMatch(t -> t.startsWith("Guest")));
        if (banner == 2) {
            List<a_2> toggles = new ArrayList<>();
            collect(hostLobby, ImageButton.class, toggles);
            tap(toggles.get(0));
        }
        List<a_2> buttons = new ArrayList<>();
        collect(hostLobby, f_2.class, buttons);
        // The first f_2 in the lobby is the Start button.
        tap(buttons.get(0));
        await(() -> table.isInstance(host.getScreen()) && table.isInstance(client.getScreen()));
        // Array.newInstance gives the array the table class as its runtime element type, which a
        // generic array cannot be created with directly.
        T[] tables = (T[]) java.lang.reflect.Array.newInstance(table, 2);
        tables[0] = table.cast(host.getScreen());
        tables[1] = table.cast(client.getScreen());
        return tables;
    }

    private MarriageGame launch(String name, String installId) {
        // Each call builds its own activity, so the two apps hold separate games and player data.
        MarriageGame game = (MarriageGame) Robolectric.buildActivity(AndroidLauncher.class).setup().get().getApplicationListener();
        game.playerState.localPlayerData.setupComplete = true;
        game.playerState.localPlayerData.marriageTutorialCompleted = true;
        game.playerState.localPlayerData.selfPlayerName = name;
        // Distinct names and install IDs keep the two players apart on the link and let the host's
        // lobby show "Guest".
        game.playerState.localPlayerData.installID = installId;
        game.setScreen(new MainScreen(game));
        frames(1000);
        return game;
    }

    /** The game's banner, Nearby, then create (1) or join (2). */
    private LocalGameScreen open(MarriageGame game, int banner, int choice) {
        tap(page(game, GameModePanel.class).getChild(banner));
        frames(1000);
        // The banner page's fourth entry is Nearby, which opens the dialog offering create or
        // join.
        tap(page(game, GameRulesScreen.class).getChild(3));
        frames(1000);
        tap(page(game, LocalGameDialog.class).getChild(choice));
        frames(1000);
        return page(game, LocalGameScreen.class);
    }

    private static GameEvent deal(GameEventThread engine) {
        // Iterates over a copy because the engine's thread may add events meanwhile; returns the
        // first event of type 6, or null when none has arrived yet.
        for (GameEvent event : new ArrayList<>(engine.eventsByNumber.values())) {
            if (event.eventType == 6) return event;
        }
        return null;
    }

    /** Taps the hand cards with these codes, in this order. */
    private static void select(List<CardView> hand, String... codes) {
        for (String code : codes) {
            // Iterates over a copy because a tap can change the hand; only the first card with the
            // code is tapped, and a code with no card is skipped silently.
            for (CardView view : new ArrayList<>(hand)) {
                if (String.valueOf(view.card.getCode()).equals(code)) {
                    tap(view);
                    break;
                }
            }
        }
    }

    /** A finger on the card, dragged up out of the hand row and lifted. */
    private static void throwCard(BaseGameScreen table, CardView card) {
        Stage stage = get(table, "gameStage");
        k2.a_2 viewport = stage.getViewport();
        // Starts at a point offset into the card, drags up 30 stage units per step over ten steps
        // and releases 300 above the start, in screen coordinates because Stage touch methods take
        // screen positions.
        float x = card.getX() + 57, y = card.getY() + 79;
        stage.touchDown(screenX(viewport, x), screenY(viewport, y), 0, 0);
        for (int step = 1; step <= 10; step++) stage.touchDragged(screenX(viewport, x), screenY(viewport, y + 30 * step), 0);
        stage.touchUp(screenX(viewport, x), screenY(viewport, y + 300), 0, 0);
    }

    private static int screenX(k2.a_2 viewport, float stageX) {
        // Scales from world to screen width and adds the viewport's offset; for example screenX 0,
        // screen width 1080, world width 1280 and stageX 640 give 540.
        return Math.round(viewport.getScreenX() + stageX * viewport.getScreenWidth() / viewport.getWorldWidth());
    }

    private static int screenY(k2.a_2 viewport, float stageY) {
        // Screen y grows downward, so the scaled stage y is subtracted from the viewport's bottom
        // edge; for example screenY 0, screen height 720, world height 720 and stageY 100 give
        // 620.
        return Math.round(viewport.getScreenY() + viewport.getScreenHeight() - stageY * viewport.getScreenHeight() / viewport.getWorldHeight());
    }

    /** The text button with this bundle key's text on the table, or null. */
    private static f_2 button(BaseGameScreen table, MarriageGame game, String key) {
        // Searches the table's own gameStage, and returns null instead of failing so that callers
        // can poll for a button that is not there yet.
        List<a_2> found = new ArrayList<>();
        collect(((Stage) get(table, "gameStage")).getRoot(), f_2.class, found);
        for (a_2 actor : found) {
            if (((f_2) actor).getText().toString().equals(game.playerState.bundle.g(key))) return (f_2) actor;
        }
        return null;
    }

    private static List<String> texts(a_2 root) {
        List<a_2> labels = new ArrayList<>();
        collect(root, g_2.class, labels);
        List<String> texts = new ArrayList<>();
        labels.forEach(l -> texts.add(((g_2) l).getText().toString()));
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) {
        // Walks up the superclasses so private fields declared on a base table class are found
        // too; fails the test when no class declares the name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Frames and real time for the games' threads, until the condition holds (at most three minutes). */
    private static void await(BooleanSupplier condition) {
        // At most 1800 rounds of 100 ms frames plus 100 ms real sleep; the final assertTrue fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 1800 && !condition.getAsBoolean(); i++) {
            frames(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T page(MarriageGame game, Class<T> type) {
        // Like MenuTest.page, but on the given game's main screen; null when no visible page of
        // that class stands on its root.
        for (a_2 actor : ((MainScreen) game.getScreen()).stage.getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) return type.cast(actor);
        }
        return null;
    }
}
