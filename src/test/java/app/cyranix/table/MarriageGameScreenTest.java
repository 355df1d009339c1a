/*
 * Plays the Marriage tutorial as one scripted test. It boots the app with setup done and the
 * tutorial unfinished, opens the first GameModePanel banner, and sends each step's moves by firing
 * touch events straight at actors, with fixed blocks of frames between steps. The private
 * drawnCard, discardCard and cardActors fields of MarriageGameScreen are read by reflection to
 * find the cards a step needs. The test checks that storage marks the tutorial done only after the
 * dublee step, and that OK returns to MainScreen.
 */
package app.cyranix.table;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.LocalStorage;
import app.game.AndroidLauncher;
import app.game.MarriageGame;
import app.menu.GameModePanel;
import app.menu.MainScreen;
import app.seat.CardView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Marriage tutorial from the Marriage banner of a new player to its end, every step by touches. */
@RunWith(RobolectricTestRunner.class)
public class MarriageGameScreenTest {
    private MarriageGame game;
    private MarriageGameScreen tutorial;

    @Test
    public void theTutorialRunsFromTheDrawToTheDubleesAndIsSavedAsDone() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (MarriageGame) launcher.getApplicationListener();
        // Gives the splash up to 20 blocks of 100 ms to reach MainScreen.
        for (int i = 0; i < 20 && !(game.getScreen() instanceof MainScreen); i++) {
            frames(100);
        }
        game.playerState.localPlayerData.setupComplete = true;
        // Cleared so that the run starts with the tutorial unfinished; the final assertions read
        // this flag back from storage.
        game.playerState.localPlayerData.marriageTutorialCompleted = false;
        game.playerState.localPlayerData.selfLevel = 1;
        game.setScreen(new MainScreen(game));
        frames(1000);
        tap(page(GameModePanel.class).getChild(0));
        // The cast fails the test unless the banner tap opened a MarriageGameScreen.
        tutorial = (MarriageGameScreen) game.getScreen();
        frames(5000);

        // 1: the deck card is dragged into the hand; 2: the 1 of suit 2 is dragged onto the table.
        dragIntoHand((CardView) field("drawnCard"));
        frames(5000);
        // card returns the first unselected view with the code 21.
        CardView throwCard = card(21);
        // Dropped at y 400, above where dragIntoHand drops cards at y 100.
        drag(throwCard, throwCard.getX() + 57, 400);
        frames(6000);
        // 3: the tutor's discard is picked up.
        dragIntoHand((CardView) field("discardCard"));
        frames(5000);

        // 4: three sequences, each chosen card by card and confirmed.
        tap(button("marriage_game_show_sequence"));
        // Each code is looked up through card, which skips views already selected, so a card
        // tapped into a sequence is not picked again.
        int[][] sequences = {{17, 18, 19}, {111, 112, 113}, {46, 47, 48}};
        for (int[] sequence : sequences) {
            for (int code : sequence) tap(card(code));
            tap(button("marriage_game_show_cards"));
        }
        frames(5000);

        // 6: the finish, four sets with the jokers.
        tap(button("marriage_game_finish_game"));
        // 311 appears in two sets; the second lookup finds its other copy, because card skips any
        // copy that is already selected.
        int[][] sets = {{25, 35, 45}, {12, 13, 55}, {27, 37, 311}, {213, 313, 311}};
        for (int[] set : sets) {
            for (int code : set) tap(card(code));
            tap(button("marriage_game_show_cards"));
        }
        frames(5000);

        // 5: seven dublees.
        assertFalse(LocalStorage.loadLocalPlayerData().marriageTutorialCompleted);
        tap(button("marriage_game_show_dublee"));
        // Each code appears twice: the first tap selects one copy, so the second lookup in card
        // skips it and reaches the other copy.
        for (int code : new int[] {12, 12, 18, 18, 21, 21, 28, 28, 35, 35, 311, 311, 47, 47}) tap(card(code));
        tap(button("marriage_game_show_dublee"));
        frames(5000);

        // Read back from LocalStorage rather than from memory, so this checks that the flag was
        // saved.
        assertTrue(LocalStorage.loadLocalPlayerData().marriageTutorialCompleted);
        tap(button("marriage_online_ok_btn"));
        frames(100);
        assertTrue(game.getScreen() instanceof MainScreen);
    }

    private Object field(String name) throws Exception {
        // Looks only at fields declared on MarriageGameScreen itself, not on its superclasses.
        java.lang.reflect.Field field = MarriageGameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(tutorial);
    }

    @SuppressWarnings("unchecked")
    private CardView card(int code) throws Exception {
        for (CardView view : (List<CardView>) field("cardActors")) {
            if (view.card.getCode() == code && !view.selected) return view;
        }
        throw new AssertionError("no card " + code);
    }

    /** Drops the card over the eleventh hand card, coming from the right. */
    @SuppressWarnings("unchecked")
    private void dragIntoHand(CardView card) throws Exception {
        // The eleventh entry of cardActors is the drop target; y 100 is the drop height.
        CardView target = ((List<CardView>) field("cardActors")).get(10);
        drag(card, target.getX() + 20 + 57, 100);
    }

    /**
     * Three events fired at the actor itself: a down at its position offset by 57 and 79, then a
     * single jump to the target, where the finger is lifted. Nothing passes through the input
     * processor.
     */
    private void drag(a_2 actor, float toX, float toY) {
        float fromX = actor.getX() + 57, fromY = actor.getY() + 79;
        fire(actor, InputEvent.Type.touchDown, fromX, fromY);
        fire(actor, InputEvent.Type.touchDragged, toX, toY);
        fire(actor, InputEvent.Type.touchUp, toX, toY);
    }

    private void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T> T page(Class<T> type) {
        for (a_2 actor : ((d_2) Gdx.input.getInputProcessor()).getRoot().getChildren()) {
            if (type.isInstance(actor) && actor.isVisible()) return type.cast(actor);
        }
        // Returns null when no visible page of that type is on the root.
        return null;
    }

    private f_2 button(String key) {
        String text = game.playerState.bundle.g(key);
        List<a_2> found = new ArrayList<>();
        // Searches the whole stage of the current input processor, since the tutorial's buttons
        // are not under one known page.
        collect(((d_2) Gdx.input.getInputProcessor()).getRoot(), found);
        for (a_2 actor : found) {
            if (actor instanceof f_2 && ((f_2) actor).getText().toString().equals(text)) return (f_2) actor;
        }
        throw new AssertionError("no button " + text);
    }

    private static void collect(a_2 actor, List<a_2> found) {
        found.add(actor);
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) collect(child, found);
        }
    }

    private static void tap(a_2 actor) {
        fire(actor, InputEvent.Type.touchDown, actor.getX() + 1, actor.getY() + 1);
        fire(actor, InputEvent.Type.touchUp, actor.getX() + 1, actor.getY() + 1);
    }

    private static void fire(a_2 actor, InputEvent.Type type, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStagePosition(x, y);
        event.setPointer(0);
        event.setButton(0);
        actor.fire(event);
    }
}
