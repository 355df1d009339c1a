/*
 * Starts Call Break, Flash and Kitti from the menus and plays a round of each as the local seat,
 * while the offline engines' bots move on their own threads. playUntil alternates blocks of frames
 * with the test's move callback until a condition holds. The moves are taps or drags fired at
 * table actors, and engine and screen state is read through public or reflected fields. The Flash
 * and Kitti tests then stop the engine thread, inject a winning GameEvent and check that it is
 * paid once. arrange orders Kitti's three sets strongest first by comparing them with the engine's
 * analyzer.
 */
package app.cyranix.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.game.AndroidLauncher;
import app.game.MarriageGame;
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
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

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
 * Call Break, Flash and Kitti as a player starts them from the player-count page: the local seat's
 * moves are touches on the table, the other seats are the offline engines' bots.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private MarriageGame game;

    @Before
    public void startTheApp() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (MarriageGame) launcher.getApplicationListener();
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        data().setupComplete = true;
        data().selfLevel = 1;
        data().selfPoints = 0;
        data().selfCoins = 1000;
        // A fresh MainScreen is shown after seeding, so every start begins at its banners or
        // menus.
        game.setScreen(new MainScreen(game));
        frames(1000);
    }

    @Test
    public void callBreakRoundIsBidAndPlayedByTouches() {
        // The third GameModePanel banner, its first game, opened with the local start button.
        CyraNixTable table = (CyraNixTable) start(2, 0, "marriage_local_start_game");
        marriage.local.OfflineGame engine = (marriage.local.OfflineGame) field(table, "gameState");
        // One-element arrays so the lambdas can count and flag across calls.
        int[] played = {0};
        // 100 points plus the 50 for first place crosses into level 2, which is the stop condition
        // of playUntil.
        data().selfPoints = 100;
        playUntil(table, () -> data().selfLevel == 2, () -> {
            // Four rounds already scored, the local seat far ahead: this round ends the game.
            if (engine.state != null && engine.state.players.size() == 4 && engine.state.players.get(0).scores.isEmpty()) {
                // Runs once per game: after seat 0 has scores, the isEmpty check skips this block.
                // Seat 0 gets 8 in each of rounds 1 to 4 and every other seat gets -8.
                for (int seat = 0; seat < 4; seat++) {
                    for (int round = 1; round <= 4; round++) {
                        engine.state.players.get(seat).scores.put(round, seat == 0 ? 8f : -8f);
                    }
                }
            }
            // find returns null while no submit button is under the stage root, so the bid is sent
            // only when one exists.
            a_2 submit = find(table, game.playerState.bundle.g("call_break_game_submit_btn_text"));
            if (submit != null) {
                tap(submit);
            }
            // Walks a copy because a tap can change cardActors; it taps the first card that has
            // listeners and is not highlighted, at most one per call, then sleeps 1000 ms.
            for (CardView card : new ArrayList<>(table.cardActors)) {
                if (!card.getListeners().isEmpty() && !card.highlighted) {
                    tap(card);
                    played[0]++;
                    sleep(1000);
                    break;
                }
            }
        });
        // played grows only on such a tap, so the round took 13 of them.
        assertEquals(13, played[0]);
        // First place at level 1: pointCounts[1] coins and 50 points, 150 of 110 is level 2 with 40.
        assertEquals(1, engine.state.rank);
        // pointCounts.get(1) is the coin prize for rank 1, added to the seeded 1000.
        assertEquals(1000 + engine.pointCounts.get(1), data().selfCoins);
        assertEquals(40, data().selfPoints);
    }

    @Test
    public void flashRoundIsPlayedByTouchesAndThePotPaidToTheWinner() {
        FlashGameScreen table = (FlashGameScreen) start(3, 0, "marriage_local_start_game");
        // Looked up once before play; find returns null for any button that is not on the stage
        // yet.
        f_2 chaal = find(table, game.playerState.bundle.g("flash_game_chaal_btn"));
        f_2 pack = find(table, game.playerState.bundle.g("flash_game_pack_btn"));
        f_2 seeCards = find(table, game.playerState.bundle.g("flash_game_see_cards_btn"));
        int[] chaals = {0};
        // Stops once the table is paused and the engine reports no round in progress.
        playUntil(table, () -> table.paused && table.game2.state != null && !table.game2.state.inProgress, () -> {
            if (table.game2.state != null && table.game2.state.inProgress && table.game2.state.turnIndex == table.game2.localPlayerIndex) {
                // One chaal (sent once its chip has landed), then the local seat sees its cards, as
                // a pack needs, packs, and the bots play the round out.
                if (chaals[0] == 0) {
                    tap(chaal);
                    // After the chaal, up to 100 blocks of 100 ms of frames until the turn leaves
                    // the local seat.
                    for (int i = 0; i < 100 && table.game2.state.turnIndex == table.game2.localPlayerIndex; i++) {
                        frames(100);
                    }
                } else {
                    tap(seeCards);
                    tap(pack);
                }
                chaals[0]++;
            }
        });
        assertTrue(chaals[0] > 0);
        // The local seat packed, so it ends the round below the seeded 1000 coins.
        assertTrue(data().selfCoins < 1000);

        // In the next round, once the ante chips lie on the table, a showdown the local seat wins:
        // the pot flies to it and is paid once.
        playUntil(table, () -> !table.paused && table.game2.state.inProgress && table.chipImages.size() > 5
                && table.chipImages.get(table.chipImages.size() - 1).getStage() != null
                && table.chipImages.get(table.chipImages.size() - 1).getActions().isEmpty(), () -> { });
        // The thread is stopped and the queue emptied, so no bot event sits ahead of the injected
        // one.
        table.game2.stopThread();
        table.game2.eventQueue.clear();
        int coins = data().selfCoins;
        table.game2.state.pot = 120;
        GameEvent won = new GameEvent();
        won.eventType = 11;
        won.stringData1 = "false";
        won.stringData2 = "true";
        won.stringData3 = String.valueOf(table.game2.localPlayerIndex);
        table.game2.eventQueue.offer(won);
        // Cleared, then frames run, up to 100 blocks of 200 ms, until the engine sets waiting
        // again.
        table.game2.waiting = false;
        for (int i = 0; i < 100 && !table.game2.waiting; i++) {
            frames(200);
        }
        // Exactly the 120 set as the pot is added, so it is paid once.
        assertEquals(coins + 120, data().selfCoins);
    }

    @Test
    public void kittiRoundIsArrangedByDragsAndAFlashedWinIsPaidByEveryOtherSeat() {
        // The solo menu's first game with two players.
        FlashGameScreen2 table = (FlashGameScreen2) start(-1, 0, "marriage_solo_no_of_players_two");
        marriage.local.AbstractAnalyzedPlayer model = table.model;
        f_2 ready = find(table, game.playerState.bundle.g("kitti_game_ready_btn"));
        boolean[] sent = {false};
        List<?> bets = (List<?>) field(table, "resultMarks");
        // Ends on the second round once its nine cards are dealt and the last result mark has
        // finished its actions.
        playUntil(table, () -> table.roundCount == 2 && table.cardActors.size() == 9
                && ((a_2) bets.get(bets.size() - 1)).getActions().isEmpty(), () -> {
            // Arranged and sent once, when the local seat leads and the last of the nine cards has
            // stopped moving.
            if (!sent[0] && model.state != null && model.state.leaderIndex == model.localPlayerIndex && table.cardActors.size() == 9
                    && table.cardActors.get(8).getActions().isEmpty()) {
                arrange(table);
                tap(ready);
                sent[0] = true;
            }
        });
        assertTrue(sent[0]);

        // The local seat takes all three sets with a pot of 20: the other seat pays cardsPlayed.
        model.stopThread();
        model.eventQueue.clear();
        int coins = data().selfCoins;
        GameEvent won = new GameEvent();
        won.eventType = 37;
        won.eventPlayerIndex = model.localPlayerIndex;
        won.stringData1 = "true";
        won.stringData2 = "20";
        model.eventQueue.offer(won);
        model.waiting = false;
        for (int i = 0; i < 100 && !model.waiting; i++) {
            frames(200);
        }
        // The other seat pays the 20 plus cardsPlayed.
        assertEquals(coins + 20 + model.cardsPlayed, data().selfCoins);
    }

    /** Drags the hand's three sets into strongest-first order, one card to the front at a time. */
    private void arrange(FlashGameScreen2 table) {
        List<List<Card>> sets = new ArrayList<>();
        // Splits the hand into three sets of three, in the order the card views lie now.
        for (int i = 0; i < 9; i += 3) {
            List<Card> set = new ArrayList<>();
            for (int j = i; j < i + 3; j++) set.add(table.cardActors.get(j).card);
            sets.add(set);
        }
        // A set the analyzer ranks first sorts before the other, and a tie keeps the sort's stable
        // order.
        sets.sort((a, b) -> table.model.analyzer.compareHands(a, b) == FlashCardsAnalyzer.FlashHandWinner.FIRST_CARDS ? -1
                : table.model.analyzer.compareHands(a, b) == FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS ? 1 : 0);
        List<Card> order = new ArrayList<>();
        for (List<Card> set : sets) order.addAll(set);
        // Moves cards to the front from order[8] down to order[0], so that each later move goes in
        // front of the ones before it; the hand ends in exactly the sorted order.
        for (int k = 8; k >= 0; k--) {
            for (CardView view : new ArrayList<>(table.cardActors)) {
                // Matched by identity; a card already at index 0 is not dragged.
                if (view.card == order.get(k) && table.cardActors.indexOf(view) != 0) {
                    CardView first = table.cardActors.get(0);
                    touch(view, InputEvent.Type.touchDown, view.getX() + 57, view.getY() + 79);
                    // Dropped just right of the first card's x at y 80.
                    touch(view, InputEvent.Type.touchDragged, first.getX() + 58, 80);
                    touch(view, InputEvent.Type.touchUp, first.getX() + 58, 80);
                    frames(1000);
                }
            }
        }
    }

    /**
     * Assumes MainScreen is showing, as setup leaves it, so each test calls start once.
     */
    private BaseGameScreen start(int banner, int entry, String key) {
        if (banner >= 0) {
            tap(page(GameModePanel.class).getChild(banner));
        } else {
            tap(page(GameMenuScreen.class).getChild(0));
        }
        frames(1000);
        b_2 games = banner >= 0 ? page(GameRulesScreen.class) : page(SoloGamesScreen.class);
        tap(games.getChild(entry));
        frames(1000);
        tap(find(page(PlayerCountScreen.class), game.playerState.bundle.g(key)));
        frames(100);
        return (BaseGameScreen) game.getScreen();
    }

    /** Runs frames, making the local seat's move each time, until the condition holds. */
    private void playUntil(BaseGameScreen table, BooleanSupplier condition, Runnable move) {
        // Up to 10000 rounds: 100 ms of frames, then the move, then 20 ms of real sleep for the
        // bot threads; a condition still false after that fails the test.
        for (int i = 0; i < 10000 && !condition.getAsBoolean(); i++) {
            frames(100);
            move.run();
            sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object field(Object owner, String name) {
        try {
            // Looks only at the runtime class's own declared fields, not at its superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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
            if (type.isInstance(actor) && actor.isVisible()) {
                return type.cast(actor);
            }
        }
        return null;
    }

    /** The text button with this text under root (a table's stage when root is a table). */
    private static f_2 find(Object root, String text) {
        List<a_2> found = new ArrayList<>();
        collect(root instanceof BaseGameScreen ? ((BaseGameScreen) root).gameStage.getRoot() : (a_2) root, found);
        for (a_2 actor : found) {
            if (actor instanceof f_2 && ((f_2) actor).getText().toString().equals(text)) {
                return (f_2) actor;
            }
        }
        // null when no matching button is found.
        return null;
    }

    private static void collect(a_2 actor, List<a_2> found) {
        found.add(actor);
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) {
                collect(child, found);
            }
        }
    }

    /** A touch down and up on the actor, as the stage hands them to the touched actor. */
    private static void tap(a_2 actor) {
        touch(actor, InputEvent.Type.touchDown, actor.getX() + 1, actor.getY() + 1);
        touch(actor, InputEvent.Type.touchUp, actor.getX() + 1, actor.getY() + 1);
    }

    private static void touch(a_2 actor, InputEvent.Type type, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStagePosition(x, y);
        event.setPointer(0);
        event.setButton(0);
        actor.fire(event);
    }
}
