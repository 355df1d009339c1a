/*
 * Plays one two-player Jut Patti round through the real app under Robolectric, then starts the
 * next round. Setup boots the launcher and seeds the saved profile, and the test reaches the table
 * by firing touch events through the menus. Each pass of the turn loop reads the engine's state
 * through the private controller field and asks MeldFinder whether the pile card or the deck is
 * better. It drags that card into the hand, then taps Show if nothing is left unmatched, or else
 * drags out ExchangeBot's discard. The round ends when the profile's coins change; the test then
 * checks the payout and the points. Time moves only through frames and waitFor, which idle the
 * main looper.
 */
package app.cyranix.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.MeldFinder;
import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.game.state.ExchangeBot;
import app.menu.GameMenuScreen;
import app.menu.MainScreen;
import app.menu.PlayerCountScreen;
import app.menu.SoloGamesScreen;
import app.seat.CardView;
import marriage.local.AbstractScorePlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jut Patti started from its player-count page: the local seat drags cards from the pile or the
 * deck into its hand, drags a card out of the hand to throw it and taps Show; the bot is
 * JutSingleCoordinator's.
 */
@RunWith(RobolectricTestRunner.class)
public class JutPattiScreenTest {
    private MarriageGame game;
    private JutPattiScreen table;
    /**
     * The table's private controller, read by reflection once the table is open; every turn check,
     * draw choice and final assertion reads its state.
     */
    private AbstractScorePlayer engine;

    @Before
    public void startTheApp() {
        // The launcher's application listener is the game; the loop gives it up to 20 blocks of
        // 100 ms to reach MainScreen and carries on even if it never does.
        game = (MarriageGame) Robolectric.buildActivity(AndroidLauncher.class).setup().get().getApplicationListener();
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        // Seeded before MainScreen is rebuilt below, so the menus and the table start from a
        // finished setup, level 1, no points and 1000 coins.
        data().setupComplete = true;
        data().selfLevel = 1;
        data().selfPoints = 0;
        data().selfCoins = 1000;
        game.setScreen(new MainScreen(game));
        frames(1000);
    }

    @Test
    public void roundsArePlayedToAResultByDragsAndTheShowButton() throws Exception {
        // Menu path: the first child of GameMenuScreen, the second child of SoloGamesScreen, then
        // the two-player button on PlayerCountScreen, with frames after each tap so the next page
        // is on the stage.
        tapActor(page(GameMenuScreen.class).getChild(0));
        frames(1000);
        tapActor(page(SoloGamesScreen.class).getChild(1));
        frames(1000);
        tapActor(button(page(PlayerCountScreen.class), "marriage_solo_no_of_players_two"));
        frames(100);
        table = (JutPattiScreen) game.getScreen();
        // controller is private, so it is read by reflection; the cast fails the test if the table
        // holds another engine type.
        Field field = JutPattiScreen.class.getDeclaredField("controller");
        field.setAccessible(true);
        engine = (AbstractScorePlayer) field.get(table);
        // The balance before the round; any change means a result has been paid, and that ends
        // both the turn loop and its waits.
        int coins = data().selfCoins;
        // Keeps the local index from the last turn played, which decides after the loop whether
        // the local seat won.
        int me = 0;

        // At most 80 turns; the loop also leaves early when a payout lands or right after Show is
        // tapped.
        for (int turn = 0; turn < 80 && data().selfCoins == coins; turn++) {
            waitFor(() -> myTurn() || data().selfCoins != coins);
            if (data().selfCoins != coins) {
                break;
            }
            frames(1000);
            me = engine.localPlayerIndex;
            List<Card> hand = engine.state.players.get(me).hand;
            Card top = engine.state.lastCard;
            MeldFinder rules = new MeldFinder();
            int rank = engine.state.jokerRank;
            // The pile card is the face-up view of lastCard, and the deck is the view showing the
            // back texture; view throws if either is missing.
            CardView pile = view(c -> top.equals(c.card) && c.frontTexture != table.backCardTexture);
            CardView deck = view(c -> c.frontTexture == table.backCardTexture);
            // Take the pile top when it leaves fewer cards unmatched, as the bots do; else the deck.
            if (top.number == rank || rules.countUnmatched(hand, rank, top) < rules.countUnmatched(hand, rank, null)) {
                // The top card is taken whenever it has the joker rank, whatever the unmatched
                // counts say.
                dragIntoHand(pile);
            } else {
                // The drag goes through the input processor, so the stage's hit test picks the
                // touched card; a pile card lying exactly on the deck is first moved aside to (x +
                // 57, 500) so that the deck drag reaches the deck view.
                if (pile.getX() == deck.getX() && pile.getY() == deck.getY()) {
                    drag(pile, pile.getX() + 57, 500);
                }
                dragIntoHand(deck);
            }
            // The draw counts as done once the hand holds one card more than cardsPerPlayer.
            waitFor(() -> engine.state.players.get(engine.localPlayerIndex).hand.size() == engine.cardsPerPlayer + 1);
            // No unmatched card after the draw means the hand is complete: Show is tapped and the
            // loop ends, leaving the wait below for the payout.
            if (rules.countUnmatched(hand, rank, null) == 0) {
                tapActor(button(table.gameStage.getRoot(), "jut_patti_game_show_btn"));
                break;
            }
            // ExchangeBot works on a copy of the list, so choosing a discard leaves the engine's
            // hand list as it is.
            ExchangeBot chooser = new ExchangeBot();
            chooser.hand = new ArrayList<>(hand);
            Card thrown = chooser.selectDiscard(rank);
            CardView thrownView = null;
            // When more than one view matches, the last one in cardActors is the one used.
            for (CardView view : table.cardActors) {
                if (thrown.equals(view.card)) thrownView = view;
            }
            drag(thrownView, thrownView.getX() + 57, 450);
            // The throw is done once another seat leads or a result has been paid.
            waitFor(() -> engine.state.leaderIndex != engine.localPlayerIndex || data().selfCoins != coins);
        }
        waitFor(() -> data().selfCoins != coins);
        // Whoever leads once the result is paid counts as the winner.
        boolean won = engine.state.leaderIndex == me;
        // The result dialog groups the winner's cards without taking them out of the hand.
        assertEquals(engine.cardsPerPlayer + 1, engine.state.players.get(engine.state.leaderIndex).hand.size());
        // Two players at level 1: the stake is 5 coins; the winner gets 5 points, a loser 1.
        assertEquals(coins + (won ? 5 : -5), data().selfCoins);
        assertEquals(won ? 5 : 1, data().selfPoints);

        // Play again must deal a fresh round: finished set and exactly cardsPerPlayer card views
        // on the table.
        tapActor(button(table.gameStage.getRoot(), "marriage_game_scores_play_again"));
        waitFor(() -> engine.state.finished && table.cardActors.size() == engine.cardsPerPlayer);
    }

    /**
     * The local seat may move only when it leads, the engine is waiting with no queued events, and
     * its hand still holds cardsPerPlayer cards, that is, before this turn's draw.
     */
    private boolean myTurn() {
        return engine.state != null && engine.state.leaderIndex == engine.localPlayerIndex && engine.waiting && engine.eventQueue.isEmpty()
                && engine.state.players.get(engine.localPlayerIndex) != null
                && engine.state.players.get(engine.localPlayerIndex).hand.size() == engine.cardsPerPlayer;
    }

    /**
     * Returns the first CardView child of overlayGroup that passes the test, in child order.
     */
    private CardView view(java.util.function.Predicate<CardView> test) {
        for (a_2 actor : table.overlayGroup.getChildren()) {
            if (actor instanceof CardView && test.test((CardView) actor)) return (CardView) actor;
        }
        throw new AssertionError("no such card on the table");
    }

    /** Drags the card down onto the left half of the first hand card. */
    private void dragIntoHand(CardView card) {
        drag(card, table.layout.handStartX + 57 + 10, 79);
    }

    /** A finger put on the card's middle, moved in steps to (x, y) and lifted, in stage coordinates. */
    private void drag(CardView card, float x, float y) {
        // The finger starts at the card's position plus the same 57 and 79 offsets dragIntoHand
        // uses for its drop point.
        float fromX = card.getX() + 57, fromY = card.getY() + 79;
        InputProcessor input = Gdx.input.getInputProcessor();
        // Coordinates are converted to screen pixels because the input processor expects them; the
        // stage then does its own hit test, as for a real finger.
        input.touchDown(screenX(fromX), screenY(fromY), 0, 0);
        // Ten moves, each step/10 of the way: from x 100 to x 200 the moves land on 110, 120, up
        // to 200.
        for (int step = 1; step <= 10; step++) {
            input.touchDragged(screenX(fromX + (x - fromX) * step / 10), screenY(fromY + (y - fromY) * step / 10), 0);
        }
        input.touchUp(screenX(x), screenY(y), 0, 0);
        // Frames after the drop let the table finish handling it before the caller reads positions
        // again.
        frames(1500);
    }

    private int screenX(float stageX) {
        k2.a_2 viewport = table.gameStage.getViewport();
        // Stage to screen: the viewport's left offset plus x scaled by screen width over world
        // width; a world 1280 wide shown on 640 px at offset 0 maps stage x 100 to screen x 50.
        return Math.round(viewport.getScreenX() + stageX * viewport.getScreenWidth() / viewport.getWorldWidth());
    }

    private int screenY(float stageY) {
        k2.a_2 viewport = table.gameStage.getViewport();
        // Screen y grows downwards, so the scaled stage y is subtracted from the viewport's top
        // edge: stage y 0 maps to screenY + screenHeight.
        return Math.round(viewport.getScreenY() + viewport.getScreenHeight() - stageY * viewport.getScreenHeight() / viewport.getWorldHeight());
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of 100 ms of frames plus 50 ms of real sleep, so threads outside the
        // looper also get time; a condition still false after that fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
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
        // Advances Robolectric's main looper clock and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LocalPlayerData data() {
        return game.playerState.localPlayerData;
    }

    private <T> T page(Class<T> type) {
        // Returns the first visible top-level actor of the type under the current input
        // processor's root, and throws when there is none.
        for (a_2 actor : ((d_2) Gdx.input.getInputProcessor()).getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) return type.cast(actor);
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Looks for the actor whose text equals what bundle.g returns for the key; the first match in
     * depth-first order wins.
     */
    private f_2 button(a_2 root, String key) {
        String text = game.playerState.bundle.g(key);
        List<a_2> found = new ArrayList<>();
        collect(root, found);
        for (a_2 actor : found) {
            if (actor instanceof f_2 && ((f_2) actor).getText().toString().equals(text)) return (f_2) actor;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Preorder walk that includes the root itself and descends only into b_2 actors.
     */
    private static void collect(a_2 actor, List<a_2> found) {
        found.add(actor);
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) collect(child, found);
        }
    }

    /** A touch down and up on the actor, as the stage hands them to the touched actor. */
    private static void tapActor(a_2 actor) {
        // Both events go straight to the actor at its own x + 1, y + 1, without any hit test, so
        // the point need not lie over the actor on screen.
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
