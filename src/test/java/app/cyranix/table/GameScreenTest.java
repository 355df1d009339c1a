/*
 * Drives the running app under Robolectric the way a player would. The launcher activity starts
 * the game, time advances by idling the main looper, and every action is a touch fired straight at
 * an actor found by its class or its button text. The first test writes a hand-built saved deal
 * into LocalStorage, resumes it, shows sequences, draws, finishes and checks the coins paid. The
 * second starts a two-player game, quits and checks the resumed hand. waitFor both idles the
 * looper and sleeps in real time until a condition holds, for a bounded number of rounds.
 */
package app.cyranix.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.LocalStorage;
import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.menu.GameModePanel;
import app.menu.GameRulesScreen;
import app.menu.MainScreen;
import app.menu.PlayerCountScreen;
import app.menu.ResumeGameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Marriage table as a player reaches it from the main screen: every move of the local seat is
 * a touch on the table's actors, and the bots are GameEngine's.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private MarriageGame game;

    @Before
    public void startTheApp() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (MarriageGame) launcher.getApplicationListener();
        // Up to 20 rounds of 100 ms for the start screens to give way to MainScreen; the loop does
        // not fail if MainScreen never comes.
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        // The flags and level are set in memory and then a fresh MainScreen is shown, so the menus
        // start from these values.
        data().setupComplete = true;
        data().marriageTutorialCompleted = true;
        data().selfLevel = 1;
        data().selfPoints = 0;
        game.setScreen(new MainScreen(game));
        frames(1000);
    }

    @Test
    public void aRoundIsShownDrawnAndFinishedByTouches() {
        // A saved deal: seat 0 holds seven pure sequences, seat 1 (the dealer) plays after it.
        List<Card> mine = new ArrayList<>();
        // Seat 0 gets hearts ace to queen and spades ace to 9, 21 cards; seat 1 gets diamonds and
        // clubs ace to 10 plus the jack of diamonds, also 21.
        for (int number = 1; number <= 12; number++) mine.add(new Card(1, number));
        for (int number = 1; number <= 9; number++) mine.add(new Card(2, number));
        List<Card> bot = new ArrayList<>();
        for (int number = 1; number <= 10; number++) {
            bot.add(new Card(3, number));
            bot.add(new Card(4, number));
        }
        bot.add(new Card(3, 11));
        // The maal is the 13 of suit 4: no card of seat 0 is worth anything with it.
        List<Card> deck = new ArrayList<>();
        deck.add(new Card(4, 13));
        // Behind the (4,13) top card, the deck is thirteen copies of the 2 of diamonds.
        for (int number = 1; number <= 13; number++) deck.add(new Card(3, 2));
        HashMap<Integer, GameEvent> saved = new HashMap<>();
        // Saved events are keyed by their event number; seat 0 carries this install's id and
        // player name.
        saved.put(1, event(1, 5, 0, data().installID, data().selfPlayerName));
        saved.put(2, event(2, 5, 1, null, "Bot"));
        GameEvent deal = event(3, 6, 0, "1", null);
        deal.cardData = new Card(2, 11);
        deal.cardsDoubleListData = Arrays.asList(mine, bot);
        deal.cardsListData = deck;
        saved.put(3, deal);
        saved.put(4, event(4, 7, 0, null, null));
        LocalStorage.saveGameEvents(saved);

        data().playSound = true;
        // Taking the count before resuming lets the wait below tell a new turn alert from earlier
        // ones.
        int turnAlerts = game.playerState.playerTurnSound.getPlayCount();
        GameScreen table = resumeSavedGame();
        // The turn alert sounds once the engine has handed seat 0 its turn.
        waitFor(table, () -> table.cardActors.size() == 21 && game.playerState.playerTurnSound.getPlayCount() > turnAlerts);
        frames(1000);
        int coins = data().selfCoins;

        // Three pure sequences are shown before the draw; the engine then reveals the maal.
        select(table, "11", "12", "13", "14", "15", "16", "17", "18", "19");
        tap(button(table, "marriage_game_show_sequence"));
        assertEquals(12, table.cardActors.size());
        waitFor(table, () -> table.cardBoard.hasExtra);
        assertNotNull(table.cardBoard.extraTexture);

        // Touching the board draws a card, bringing the hand to 13.
        tap(table.cardBoard);
        assertEquals(13, table.cardActors.size());
        // A sequence broken by one card is refused and nothing is sent.
        String[] wrong = {"110", "111", "112", "21", "22", "24", "23", "25", "26", "27", "28", "29"};
        select(table, wrong);
        tap(button(table, "marriage_game_finish_game"));
        assertEquals(13, table.cardActors.size());
        // The wrong twelve are tapped once more before the ordered twelve; the test relies on this
        // second pass to clear the earlier selection.
        select(table, wrong);
        select(table, "110", "111", "112", "21", "22", "23", "24", "25", "26", "27", "28", "29");
        tap(button(table, "marriage_game_finish_game"));

        // Coins change only when the game settles, so this waits for the payout.
        waitFor(table, () -> data().selfCoins != coins);
        // The bot never saw the maal: it pays 10 points, one coin a point at level 1.
        assertEquals(coins + 10, data().selfCoins);
        // Points were set to 0 in setup, so 50 is what this one win adds.
        assertEquals(50, data().selfPoints);
        // Reading the stored data back checks that the payout was saved, not only held in memory.
        assertEquals(coins + 10, LocalStorage.loadLocalPlayerData().selfCoins);

        tap(button(table, "marriage_game_scores_play_again"));
        // A new deal is recognized by a full hand whose cards are not all among the saved seat-0
        // hand.
        waitFor(table, () -> table.cardActors.size() == 21 && table.cardActors.get(0).card != null
                && !mine.containsAll(handOf(table)));
    }

    @Test
    public void aGameStartedFromThePlayerCountIsResumedWithItsDeal() {
        // The same first two taps as resumeSavedGame, here followed by the two-player choice on
        // the player-count page.
        tap(page(GameModePanel.class).getChild(0));
        frames(1000);
        tap(page(GameRulesScreen.class).getChild(0));
        frames(1000);
        tap(button(page(PlayerCountScreen.class), "marriage_solo_no_of_players_two"));
        frames(100);
        GameScreen table = (GameScreen) game.getScreen();
        waitFor(table, () -> table.cardActors.size() >= 21);
        List<Card> dealt = handOf(table);

        // Quit through the pause dialog, then come back through the Marriage solo entry.
        tap(find(table.gameStage.getRoot(), com.badlogic.gdx.scenes.scene2d.ui.e_2.class));
        tap(button(table.pauseDialog, "marriage_game_paused_quit"));
        frames(1000);
        GameScreen resumed = resumeSavedGame();
        waitFor(resumed, () -> resumed.cardActors.size() >= 21);
        List<Card> again = handOf(resumed);
        assertEquals(21, again.size());
        // With both hands at 21 cards, containsAll checks that the resumed seat holds the dealt
        // cards rather than a new deal.
        assertTrue(dealt.containsAll(again));
    }

    private GameScreen resumeSavedGame() {
        tap(page(GameModePanel.class).getChild(0));
        frames(1000);
        tap(page(GameRulesScreen.class).getChild(0));
        frames(1000);
        // The resume page is expected because a saved game exists at this point; assertNotNull
        // fails the test otherwise.
        ResumeGameScreen resume = page(ResumeGameScreen.class);
        assertNotNull(resume);
        tap(button(resume, "previous_game_continue"));
        frames(100);
        // The current screen is cast to GameScreen, so any other screen here throws
        // ClassCastException.
        return (GameScreen) game.getScreen();
    }

    private static GameEvent event(int number, int type, int seat, String data1, String data2) {
        GameEvent event = new GameEvent();
        event.eventNumber = number;
        event.eventType = type;
        event.eventPlayerIndex = seat;
        event.stringData1 = data1;
        event.stringData2 = data2;
        return event;
    }

    private static List<Card> handOf(GameScreen table) {
        List<Card> hand = new ArrayList<>();
        for (app.seat.CardView view : table.cardActors) hand.add(view.card);
        return hand;
    }

    /** Taps the first hand cards with these codes, in this order. */
    private static void select(GameScreen table, String... codes) {
        for (String code : codes) {
            // A copy is iterated because a tap may change cardActors; the break taps only the
            // first card with that code, so a repeated code taps the same card again.
            for (app.seat.CardView view : new ArrayList<>(table.cardActors)) {
                if (String.valueOf(view.card.getCode()).equals(code)) {
                    tap(view);
                    break;
                }
            }
        }
    }

    private void waitFor(GameScreen table, java.util.function.BooleanSupplier condition) {
        // At most 200 rounds of 100 ms looper time plus 50 ms real sleep, roughly ten seconds of
        // real time, before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            frames(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private void frames(long millis) {
        // Runs every main-looper task that falls due within that much simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LocalPlayerData data() {
        return game.playerState.localPlayerData;
    }

    /** The page of that class standing on the main screen's stage. */
    private <T> T page(Class<T> type) {
        // Searches only the direct children of the stage that currently receives input, returning
        // the first visible instance or null.
        for (a_2 actor : ((d_2) Gdx.input.getInputProcessor()).getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) {
                return type.cast(actor);
            }
        }
        return null;
    }

    private static a_2 find(a_2 root, Class<?> type) {
        List<a_2> found = new ArrayList<>();
        collect(root, type, found);
        // Depth-first with each parent before its children; throws IndexOutOfBoundsException when
        // nothing matches.
        return found.get(0);
    }

    private static void collect(a_2 actor, Class<?> type, List<a_2> found) {
        if (type.isInstance(actor)) {
            found.add(actor);
        }
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    private f_2 button(Object root, String key) {
        String text = game.playerState.bundle.g(key);
        List<a_2> found = new ArrayList<>();
        // A GameScreen is searched from its gameStage root; anything else passed in must already
        // be an a_2.
        a_2 start = root instanceof GameScreen ? ((GameScreen) root).gameStage.getRoot() : (a_2) root;
        collect(start, f_2.class, found);
        for (a_2 actor : found) {
            if (((f_2) actor).getText().toString().equals(text)) {
                return (f_2) actor;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** A touch down and up on the actor, as the stage hands them to the touched actor. */
    private static void tap(a_2 actor) {
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            // Fired on the actor itself, so no hit test decides who receives it; the position is
            // one unit past the actor's own x and y.
            event.setStagePosition(actor.getX() + 1, actor.getY() + 1);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }
}
