/*
 * Boots the launcher activity under Robolectric and advances the main looper in 100 ms steps until
 * the game's current screen is a MainScreen, recording each distinct screen class it passes
 * through. It then idles a further second and walks the actor tree of the Stage set as the Gdx
 * input processor, gathering the displayed texts. Finally it checks that two strings taken from
 * the game's bundle appear among them.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.menu.MainScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start as the phone runs it: the launcher activity, the loading screen, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startReachesMainScreen() {
        // setup() drives the activity through create, start and resume. The cast below throws
        // ClassCastException if the application listener is not a MarriageGame.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        MarriageGame game = (MarriageGame) launcher.getApplicationListener();
        // The activity's start already ran the loading screen (InitScreen) on its first frames.
        List<Class<?>> screens = new ArrayList<>();
        // At most 100 steps of 100 ms, about 10 seconds of simulated time. The loop ends early
        // once MainScreen is current; if MainScreen never arrives, the assertion below fails and
        // shows the last screen reached.
        for (int frame = 0; frame < 100 && !(game.getScreen() instanceof MainScreen); frame++) {
            // A screen class is recorded only when it differs from the previous entry. For
            // example, frames showing InitScreen, InitScreen and then MainScreen leave
            // [InitScreen] here.
            if (screens.isEmpty() || screens.get(screens.size() - 1) != game.getScreen().getClass()) {
                screens.add(game.getScreen().getClass());
                System.out.println("Screen: " + game.getScreen().getClass().getSimpleName());
            }
            // Runs the tasks posted to the main looper that fall due within the next 100 ms of
            // simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The loop stops before recording the screen that ended it, so that screen is appended
        // here. The assertion checks the list's last entry.
        screens.add(game.getScreen().getClass());
        System.out.println("Screen: " + game.getScreen().getClass().getSimpleName());
        assertEquals(MainScreen.class, screens.get(screens.size() - 1));

        // The first run opens the language page of the setup on the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<String> texts = new ArrayList<>();
        // Throws ClassCastException if the current input processor is not a Stage.
        collectTexts(((Stage) Gdx.input.getInputProcessor()).getRoot(), texts);
        System.out.println("Main screen shows: " + texts);
        // The expected texts are read from playerState.bundle rather than written as literals.
        assertTrue(texts.contains(game.playerState.bundle.g("setup_title_language")));
        assertTrue(texts.contains(game.playerState.bundle.g("setup_continue")));
    }

    /**
     * Walks the tree depth first, so texts are collected in tree order. Each g_2 and f_2 actor
     * adds its text, and the walk recurses into every child of a b_2. An actor matching several
     * checks contributes once for each.
     */
    private static void collectTexts(a_2 actor, List<String> texts) {
        if (actor instanceof g_2) texts.add(((g_2) actor).getText().toString());
        if (actor instanceof f_2) texts.add(((f_2) actor).getText().toString());
        if (actor instanceof b_2) {
            for (a_2 child : ((b_2) actor).getChildren()) collectTexts(child, texts);
        }
    }
}
