/*
 * Starts Dhumbal, Gulam Chor and In Between from the menus and plays each one as the local seat,
 * while the bots' threads run in real time. start walks from MainScreen through a banner or the
 * solo menu, the game list and a player-count button, and returns the open table. get reads
 * private table fields by reflection, walking up the class chain. Each test waits on engine state,
 * taps actors directly, and checks the coins or points the profile receives. pause moves the
 * looper on in 50 ms slices and sleeps between them, so the UI and the bot threads both make
 * progress.
 */
package app.cyranix.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.game.state.GameState;
import app.game.state.PlayerBase;
import app.menu.GameMenuScreen;
import app.menu.GameModePanel;
import app.menu.GameRulesScreen;
import app.menu.MainScreen;
import app.menu.PlayerCountScreen;
import app.menu.SoloGamesScreen;
import app.seat.CardView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import marriage.local.AbstractRoundPlayer;
import marriage.local.AbstractSeatPlayer;
import marriage.local.GameClientBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dhumbal, Gulam Chor and In Between as a player starts them from the menus: the local seat's
 * moves are touches on the table's actors, the other seats are the engines' bots.
 */
@RunWith(RobolectricTestRunner.class)
public class TableGamesTest {
    private MarriageGame game;

    @Before
    public void startTheApp() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (MarriageGame) launcher.getApplicationListener();
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        // Coins are not seeded here, so each test reads the balance itself just before the move
        // that gets paid.
        data().setupComplete = true;
        data().marriageTutorialCompleted = true;
        data().selfLevel = 1;
        data().selfPoints = 0;
    }

    @Test
    public void dhumbalDeclaresOnlyAtTheLimitKeepsEveryCardAndPaysTheWinner() {
        data().dhumbalJhyaapCallNumber = 0; // no bot declares until the test raises the limit
        data().dhumbalThreshold = 1;
        data().dhumbalEliminationMode = false;
        data().dhumbalJokerCards = false;
        // The second GameModePanel banner, its first game, and the two-player button.
        GameTableScreen table = (GameTableScreen) start(1, 0, "marriage_solo_no_of_players_two");
        // The table's private engine, read by reflection up its class chain.
        GameClientBase host = get(table, "gameClient");
        int total = -1;
        // Three local turns: in the first two the highest card is thrown and the deck card drawn;
        // the third only waits until the turn comes back.
        for (int turn = 0; turn < 3; turn++) {
            // Waits up to 60 s for the local seat's turn with canDraw false.
            waitFor(60, () -> !(Boolean) get(table, "canDraw") && host.state != null && host.state.currentTurn == host.localPlayerIndex);
            // The card total over deck, table, discards and every hand stays the same from turn to
            // turn, so cards are only moved, never lost or duplicated.
            assertTrue(total < 0 || total == cardsIn(host.state));
            total = cardsIn(host.state);
            if (turn < 2) {
                CardView highest = table.cardActors.get(0);
                // Highest by number; on a tie the earliest view in cardActors is kept.
                for (CardView view : table.cardActors) if (view.card.number > highest.card.number) highest = view;
                tap(highest);
                tap(get(table, "deckCard"));
            }
        }
        int value = host.state.players.get(host.localPlayerIndex).handValue;
        // A limit one below the hand's value: the declare must be refused, so waitingForRound
        // stays false.
        host.declareLimit = value - 1;
        tap(button(table, "dhumbal_game_jhyaap_button"));
        pause(1000);
        assertFalse(get(table, "waitingForRound"));

        pause(3100); // the button's own cooldown
        // A limit equal to the hand's value: the declare goes through and the round is paid.
        host.declareLimit = value;
        int coins = data().selfCoins;
        tap(button(table, "dhumbal_game_jhyaap_button"));
        waitFor(30, () -> data().selfCoins != coins);
        boolean won = host.state.winnerIndex == host.localPlayerIndex;
        // The winner is read from winnerIndex; the change must be exactly winnerCoins or
        // loserCoins.
        assertEquals(coins + (won ? host.winnerCoins : host.loserCoins), data().selfCoins);
        assertEquals(won ? 50 : 10, data().selfPoints);
    }

    @Test
    public void gulamChorIsPlayedByPickingCardsToItsLoser() {
        // A negative banner means the solo menu; this is its third game with two players.
        GulamChorScreen table = (GulamChorScreen) start(-1, 2, "marriage_solo_no_of_players_two");
        AbstractRoundPlayer session = get(table, "gameState");
        int coins = data().selfCoins;
        List<CardView> fan = get(table, "dealtCardActors");
        // Up to 3000 rounds: the first card of the fan is tapped only while it has listeners, then
        // 100 ms of frames and sleep pass.
        for (int i = 0; i < 3000 && data().selfCoins == coins; i++) {
            if (!fan.isEmpty() && fan.get(0).getListeners().size() > 0) tap(fan.get(0));
            pause(100);
        }
        // The loser is left holding the card whose partner was hidden.
        boolean lost = false;
        for (Card card : session.tracker.players.get(session.localPlayerIndex).hand) lost |= card.number == session.tracker.trump.number;
        // The stake is maxPlayers coins either way.
        assertEquals(coins + (lost ? -session.maxPlayers : session.maxPlayers), data().selfCoins);
        assertEquals(lost ? 1 : 5, data().selfPoints);
    }

    @Test
    public void inBetweenPaysTheBidThatTheDrawnCardDecides() {
        // The solo menu's fourth game, opened with the local start button.
        InBetweenScreen table = (InBetweenScreen) start(-1, 3, "marriage_local_start_game");
        AbstractSeatPlayer session = table.state;
        // Seat 0 deals the first round and seat 1 the second: the local seat moves in both.
        for (int round = 0; round < 2; round++) {
            // Waits up to 60 s for the local seat to lead with the bid slider built and attached
            // to a parent.
            waitFor(60, () -> session.state != null && session.state.leaderIndex == session.localPlayerIndex
                    && get(table, "bidSlider") != null && ((a_2) get(table, "bidSlider")).getParent() != null);
            List<Card> hand = session.state.players.get(session.localPlayerIndex).hand;
            // The card the draw will turn up, peeked without being taken from the deck.
            Card next = session.state.deck.peek();
            // The bid is the slider's value truncated to an int.
            int bid = (int) ((com.badlogic.gdx.scenes.scene2d.ui.m_2) get(table, "bidSlider")).U0();
            // Expected change: plus the bid when the card falls between the ranks, twice the bid
            // lost when it matches either rank, the bid lost otherwise; with a bid of 10 that
            // gives +10, -20 or -10.
            int change = session.evaluator.isBetweenRanks(hand, next) ? bid
                    : session.evaluator.matchesEitherRank(hand, next) ? -2 * bid : -bid;
            int coins = data().selfCoins;
            tap(button(table, "in_between_game_draw_card_btn"));
            waitFor(30, () -> data().selfCoins != coins);
            assertEquals(coins + change, data().selfCoins);
        }
    }

    /**
     * With banner >= 0 the path is a GameModePanel banner, then GameRulesScreen; otherwise it is
     * the first GameMenuScreen child, then SoloGamesScreen. Each step gets frames so the next page
     * is on the stage.
     */
    private BaseGameScreen start(int banner, int entry, String key) {
        game.setScreen(new MainScreen(game));
        frames(1000);
        tap(banner >= 0 ? page(GameModePanel.class).getChild(banner) : page(GameMenuScreen.class).getChild(0));
        frames(1000);
        b_2 games = banner >= 0 ? page(GameRulesScreen.class) : page(SoloGamesScreen.class);
        tap(games.getChild(entry));
        frames(1000);
        tap(button(page(PlayerCountScreen.class), key));
        frames(100);
        return (BaseGameScreen) game.getScreen();
    }

    private static int cardsIn(GameState state) {
        // Counts cards in the deck, on the table, in the discards and in every player's hand.
        int cards = state.deck.cards.size() + state.tableCards.size() + state.discardedCards.size();
        for (PlayerBase player : state.players.values()) cards += player.hand.size();
        return cards;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) {
        // Walks from the runtime class up through its superclasses, so fields declared in
        // BaseGameScreen or higher are found as well; if no class declares the name, the test
        // fails.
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

    private void waitFor(int seconds, BooleanSupplier condition) {
        // seconds * 10 pauses of 100 ms, each adding frames and real sleep; a condition still
        // false after that fails the test.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) pause(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the bots' threads run in real time while the frames go on. */
    private void pause(long millis) {
        // 50 ms slices, rounded up: pause(1000) runs 20 slices, and pause(130) runs 3, which is
        // 150 ms.
        for (long spent = 0; spent < millis; spent += 50) {
            frames(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LocalPlayerData data() {
        return game.playerState.localPlayerData;
    }

    private <T> T page(Class<T> type) {
        for (a_2 actor : ((d_2) Gdx.input.getInputProcessor()).getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) return type.cast(actor);
        }
        return null;
    }

    private static void collect(a_2 actor, List<a_2> found) {
        // Only f_2 actors are kept, which lets button cast every entry without another check.
        if (actor instanceof f_2) found.add(actor);
        if (actor instanceof b_2) for (a_2 child : ((b_2) actor).getChildren()) collect(child, found);
    }

    private f_2 button(Object root, String key) {
        String text = game.playerState.bundle.g(key);
        List<a_2> found = new ArrayList<>();
        // root may be a table, whose stage root is searched, or any actor.
        collect(root instanceof BaseGameScreen ? ((BaseGameScreen) root).gameStage.getRoot() : (a_2) root, found);
        for (a_2 actor : found) if (((f_2) actor).getText().toString().equals(text)) return (f_2) actor;
        throw new AssertionError("no button " + text);
    }

    /** A touch down and up on the actor, as the stage hands them to the touched actor. */
    private static void tap(a_2 actor) {
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStagePosition(actor.getX() + 1, actor.getY() + 1);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }
}
