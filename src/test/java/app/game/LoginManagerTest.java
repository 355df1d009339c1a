/*
 * Runs LoginManager on a Robolectric activity and checks what reaches a LoginCallback. Google
 * sign-in starts an intent-sender request on the activity. The test completes it by passing the
 * recorded request code and a result back through handleActivityResult, as the host activity
 * would. One test covers sign-in, saving data and stats, loading them back and signing out; the
 * other covers a cancelled pick and a failed Facebook sign-in.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.FireBasePlayerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import services.LoginCallback;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /** Records what LoginManager reports, as the account page receives it. */
    static class Account implements LoginCallback {
        /**
         * Events are kept in arrival order, so a test can assert the whole sequence as one string.
         */
        final List<String> events = new ArrayList<>();
        FireBasePlayerData data;

        @Override
        public void onLoginSuccess() {
            events.add("signed in");
        }

        @Override
        public void onLoginFailed(int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onPlayerDataLoaded(FireBasePlayerData playerData, boolean error) {
            // Keeps only the most recently loaded data and records the error flag in the event
            // text.
            data = playerData;
            events.add("loaded " + error);
        }

        /**
         * Leaderboard results are ignored; no test here requests them.
         */
        @Override
        public void onLeaderboardLoaded(ArrayList<FireBaseLeaderboard> leaderboard) {
        }
    }

    /**
     * JUnit creates a new test instance per test method, so each test gets its own activity and
     * manager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LoginManager loginManager = new LoginManager(activity);

    /** The player picks the local account in the One Tap sheet; the host hands the result back. */
    private void pickAccount(Intent data) {
        // Reads the request code of the activity's last intent-sender request, so the result
        // matches the request signInWithGoogle made. If no such request was made, this line fails.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        loginManager.handleActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void googleSignInSavesPlayerDataAndLoadsItBack() {
        Account account = new Account();
        loginManager.signInWithGoogle(account);
        pickAccount(new Intent());

        assertEquals("[signed in]", account.events.toString());
        assertTrue(loginManager.isSignedIn());
        assertEquals(3, loginManager.getLoginType());

        FireBasePlayerData saved = new FireBasePlayerData();
        saved.c = 500;
        saved.l = 21;
        saved.p = 30;
        saved.ut = "0,2";
        loginManager.savePlayerData(saved);
        // After savePlayerData, savePlayerStats(650, 22, 5) changes c, l and p to 650, 22 and 5,
        // while ut keeps 0,2, as the asserts below show.
        loginManager.savePlayerStats(650, 22, 5);
        loginManager.loadPlayerData(account);

        // Index 1, because the sign-in event was recorded first.
        assertEquals("loaded false", account.events.get(1));
        assertEquals(650, account.data.c);
        assertEquals(22, account.data.l);
        assertEquals(5, account.data.p);
        assertEquals("0,2", account.data.ut);

        loginManager.signOut();
        assertFalse(loginManager.isSignedIn());
        assertNull(loginManager.getUserId());
    }

    @Test
    public void closedSheetReportsCancelAndRefusedCredentialReportsFailure() {
        Account account = new Account();
        loginManager.signInWithGoogle(account);
        // RESULT_OK with a null Intent is reported as failure 4 and does not sign the player in.
        pickAccount(null);

        // The next sign-in is made to fail, so the Facebook attempt reports failure 5 and the
        // events read in that order.
        FirebaseAuth.getInstance().failNextSignIn();
        loginManager.signInWithFacebook(account);

        assertEquals("[failed 4, failed 5]", account.events.toString());
        assertFalse(loginManager.isSignedIn());
    }
}
