/*
 * Connects the game to Firebase Authentication, Realtime Database and Crashlytics. It signs
 * players in through Google or Facebook, reads and writes per-player records under "playerdata"
 * and entries under "leaderboard", and reports profile details of the account returned by
 * firebaseAuth.d(). Most methods that use the account check d() for null first and return null, 0
 * or nothing in that case. Google sign-in spans two calls: signInWithGoogle stores the callback in
 * loginCallback and launches an intent sender with request code 1001, and the activity must pass
 * its result on to handleActivityResult, which finishes the credential exchange and clears
 * loginCallback. Facebook sign-in registers its callback on callbackManager, and
 * handleActivityResult hands every other request code to that manager.
 */
package app.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.FireBasePlayerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l2.h_2;
import l2.i_2;
import app.platform.ChatLog;
import services.LoginCallback;

public class LoginManager implements ChatLog {
    private final Activity activity;
    private final FirebaseAuth firebaseAuth;
    private final DatabaseReference database;
    /**
     * Created once in the constructor and shared by two methods: signInWithFacebook registers its
     * callback on it, and handleActivityResult passes it every activity result whose request code
     * is not 1001.
     */
    private final h_2 callbackManager;
    /**
     * Set by signInWithGoogle and read by handleActivityResult for request code 1001, so
     * signInWithGoogle must have run on this instance before such a result arrives.
     */
    private SignInClient googleSignInClient;
    /**
     * Pending Google sign-in callback. Every Google outcome path reports to it at most once and
     * then sets it to null, so a late or repeated result finds null and reports nothing. The
     * Facebook path never touches it.
     */
    private LoginCallback loginCallback;

    public LoginManager(Activity activity){
        this.activity = activity;
        this.firebaseAuth = FirebaseAuth.getInstance();
        this.callbackManager = h_2.a_2.a();
        this.database = FirebaseDatabase.b().e();
    }

    @Override
    public void savePlayerData(FireBasePlayerData playerData) {
        // Writes playerData through p(...) at playerdata/<Z()>, the node keyed by Z() of the
        // object d() returns. Nothing is written when d() is null.
        if(firebaseAuth.d()==null)return;
        database.m("playerdata").m(firebaseAuth.d().Z()).p(playerData);
    }

    @Override
    public void savePlayerStats(int coins, int level, int prestigePoints) {
        if(firebaseAuth.d()==null)return;
        // Puts three absolute paths under the player's record into one map and passes the map to
        // r(...) in a single call. For coins 250, level 7 and prestige 2 the map holds
        // /playerdata/<id>/c → 250, /l → 7 and /p → 2. Other children of the record are not in the
        // map.
        Map childUpdates = new HashMap<>();
        childUpdates.put("/playerdata/" + firebaseAuth.d().Z() + "/c", coins);
        childUpdates.put("/playerdata/" + firebaseAuth.d().Z() + "/l", level);
        childUpdates.put("/playerdata/" + firebaseAuth.d().Z() + "/p", prestigePoints);
        database.r(childUpdates);
    }

    @Override
    public void signInWithGoogle(LoginCallback callback) {
        // Stored before the request starts, so that the asynchronous listeners below and
        // handleActivityResult can all report to it.
        loginCallback = callback;
        BeginSignInRequest signInRequest = BeginSignInRequest.T()
                .c(BeginSignInRequest.GoogleIdTokenRequestOptions.T()
                        .d(true)
                        .c("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .b(false)
                        .a())
                .a();

        // A new client is created on each call and kept in googleSignInClient, which
        // handleActivityResult reuses to read the returned intent.
        googleSignInClient = Identity.b(activity);
        googleSignInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        // Starting the intent sender hands the flow to the activity. If sending
                        // throws, no activity starts and nothing reaches handleActivityResult, so
                        // failure code 5 is reported here and the pending callback is cleared.
                        try {
                            // The result comes back through handleActivityResult with request code 1001
                            activity.startIntentSenderForResult(
                                    result.T().getIntentSender(), 1001,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            if (loginCallback != null)
                                loginCallback.onLoginFailed(5);
                            loginCallback = null;
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // beginSignIn itself failed, so no intent is launched; code 5 is reported
                        // and the callback cleared, as on the send failure above.
                        if (loginCallback != null)
                            loginCallback.onLoginFailed(5);
                        loginCallback = null;
                    }
                });
    }

    @Override
    public void loadPlayerData(LoginCallback callback) {
        // Reads playerdata/<Z()> once through d(). After a successful read the callback gets false
        // as its flag, with null data when the result's b() is false. After a failed read it gets
        // null and true, and k() runs first; k() is the same call signOut makes.
        database.m("playerdata").m(firebaseAuth.d().Z()).d()
                .addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            if(!task.getResult().b()) {
                                callback.onPlayerDataLoaded(null, false);
                            } else {
                                FireBasePlayerData data = task.getResult().f(FireBasePlayerData.class);
                                callback.onPlayerDataLoaded(data, false);
                            }
                        }else{
                            firebaseAuth.k();
                            callback.onPlayerDataLoaded(null, true);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        firebaseAuth.k();
                        callback.onPlayerDataLoaded(null, true);
                    }
                });
    }

    @Override
    public void loadLeaderboard(LoginCallback callback, int selfLevel, String id) {
        if(firebaseAuth.d()==null){
            return;
        }

        Query query;

        // With an id, b(selfLevel, id) is applied to the i("lv") query before h(10). Without one,
        // only i("lv") and h(10) are applied.
        if(id!=null) {
            query = database
                    .m("leaderboard")
                    .i("lv").b(selfLevel,id)
                    .h(10);
        }else {
            query = database
                    .m("leaderboard")
                    .i("lv")
                    .h(10);
        }

        query.d()
                .addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            // An unsuccessful task and a result whose b() is false both reach the
                            // callback as null.
                            if(!task.getResult().b()) {
                                callback.onLeaderboardLoaded(null);
                            } else {
                                // Children are copied in the order c() returns them, and each
                                // one's d() is stored as userId. The list is then reversed, so
                                // children A, B, C reach the callback as C, B, A.
                                ArrayList<FireBaseLeaderboard> list = new ArrayList<>();
                                for(DataSnapshot user : task.getResult().c()){
                                    FireBaseLeaderboard fireBaseLeaderboard = user.f(FireBaseLeaderboard.class);
                                    fireBaseLeaderboard.userId = user.d();
                                    list.add(fireBaseLeaderboard);
                                }
                                Collections.reverse(list);
                                callback.onLeaderboardLoaded(list);
                            }
                        }else{
                            callback.onLeaderboardLoaded(null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onLeaderboardLoaded(null);
                    }
                });
    }

    @Override
    public String getProfileImageUrl() {
        if(firebaseAuth.d()==null)return null;
        String imageUrl = null;
        FirebaseUser user = firebaseAuth.d();
        // Facebook is searched in a full pass before Google, so an account linked to both gets the
        // Facebook form. The provider entries from X() only decide the branch; in both branches
        // the URL itself comes from the user's W().
        for (UserInfo profile : user.X()) {
            if (profile.E().equals("facebook.com")) {
                // Example: a W() value ending in /pic becomes .../pic?width=200&height=200.
                imageUrl = user.W().toString() + "?width=200&height=200";
                return imageUrl;
            }
        }
        for (UserInfo profile : user.X()) {
            if (profile.E().equals("google.com")) {
                // Every occurrence of s96-c is replaced, so a URL ending in =s96-c ends in
                // =s200-c. A URL without that text is returned unchanged.
                imageUrl = user.W().toString().replace("s96-c", "s200-c");
                return imageUrl;
            }
        }
        // Reached when no provider entry is facebook.com or google.com; imageUrl is still null
        // here.
        return imageUrl;
    }

    @Override
    public boolean isSignedIn() {
        return firebaseAuth.d()!=null;
    }

    @Override
    public String getUserId() {
        if(firebaseAuth.d()==null)return null;
        return firebaseAuth.d().Z();
    }

    @Override
    public void cancelPendingSignIn(LoginCallback callback) {

    }

    @Override
    public void signInWithFacebook(LoginCallback callback) {
        // Registers the callback with p(...) before l(...) starts the login for public_profile.
        // The callback parameter is captured directly rather than stored in loginCallback, so
        // Facebook and Google sign-ins share no pending state.
        com.facebook.login.LoginManager.i().p(callbackManager, new i_2<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Turns the Facebook result's a().l() into a Firebase credential and signs in with
                // j(...). Code 5 is reported when that step fails and when b() receives a
                // FacebookException; a() reports 4.
                AuthCredential credential = FacebookAuthProvider.a(loginResult.a().l());
                firebaseAuth.j(credential)
                        .addOnCompleteListener(activity, new OnCompleteListener<Object>() {
                            @Override
                            public void onComplete(Task<Object> task) {
                                if (task.isSuccessful()) {
                                    callback.onLoginSuccess();
                                } else {
                                    callback.onLoginFailed(5);
                                }
                            }
                        });
            }

            @Override
            public void a() {
                callback.onLoginFailed(4);
            }

            @Override
            public void b(FacebookException error) {
                callback.onLoginFailed(5);
            }
        });
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        com.facebook.login.LoginManager.i().l(activity, permissionNeeds);
    }

    @Override
    public String getDisplayName() {
        if(firebaseAuth.d()==null)return null;
        return firebaseAuth.d().T();
    }

    @Override
    public void savePlayerField(String field, String data) {
        if(firebaseAuth.d()==null)return;
        database.m("playerdata").m(firebaseAuth.d().Z()).m(field).p(data);
    }

    @Override
    public void setCrashlyticsKey(String key, String value) {
        FirebaseCrashlytics.a().d(key, value);
    }

    // 0: signed out, 2: Facebook, 3: Google, 1: any other provider
    @Override
    public int getLoginType() {
        if(firebaseAuth.d()==null)return 0;
        FirebaseUser user = firebaseAuth.d();
        // Same provider order as getProfileImageUrl, so an account linked to both Facebook and
        // Google returns 2.
        for (UserInfo profile : user.X()) {
            if (profile.E().equals("facebook.com")) {
                return 2;
            }
        }
        for (UserInfo profile : user.X()) {
            if (profile.E().equals("google.com")) {
                return 3;
            }
        }
        return 1;
    }

    @Override
    public void logCrashlyticsMessage(String message) {
        FirebaseCrashlytics.a().c(message);
    }

    @Override
    public String getFirstName() {
        if(firebaseAuth.d()==null)return null;
        // Takes the text before the first space of T(). "Ana Maria" gives "Ana", and a name with
        // no space is returned whole.
        return firebaseAuth.d().T().split(" ")[0];
    }

    @Override
    public void signOut() {
        firebaseAuth.k();
    }

    @Override
    public void saveLeaderboardEntry(FireBaseLeaderboard fireBaseLeaderboard) {
        if(firebaseAuth.d()==null)return;
        // Keyed by Z() under the same "leaderboard" node that loadLeaderboard queries, so each
        // account has a single entry that later saves replace.
        database.m("leaderboard").m(firebaseAuth.d().Z()).p(fireBaseLeaderboard);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 matches the one signInWithGoogle launches with. resultCode is not read
        // on this path: the outcome comes from getSignInCredentialFromIntent, which either yields
        // a credential or throws ApiException.
        if(requestCode == 1001) {
            try {
                SignInClient signInClient = googleSignInClient;
                // The token from W() is turned into a credential with
                // GoogleAuthProvider.a(idToken, null) and signed in through j(...). A null token
                // is reported as code 5 without contacting Firebase.
                String idToken = signInClient.getSignInCredentialFromIntent(data).W();
                if (idToken != null) {
                    AuthCredential firebaseCredential = GoogleAuthProvider.a(idToken, null);
                    firebaseAuth.j(firebaseCredential)
                            .addOnCompleteListener(activity, new OnCompleteListener<Object>() {
                                @Override
                                public void onComplete(Task<Object> task) {
                                    if (task.isSuccessful()) {
                                        if (loginCallback != null)
                                            loginCallback.onLoginSuccess();
                                        else
                                            firebaseAuth.k();
                                        loginCallback = null;
                                    } else {
                                        if (loginCallback != null)
                                            loginCallback.onLoginFailed(5);
                                        loginCallback = null;
                                    }
                                }
                            });
                } else {
                    if (loginCallback != null)
                        loginCallback.onLoginFailed(5);
                    loginCallback = null;
                }
            } catch (ApiException e) {
                // Status code 16: the user cancelled the sign-in
                if (e.getStatusCode() == 16) {
                    if (loginCallback != null)
                        loginCallback.onLoginFailed(4);
                    loginCallback = null;
                } else {
                    if (loginCallback != null)
                        loginCallback.onLoginFailed(5);
                    loginCallback = null;
                }
            }
        }else{
            // Every other request code goes to callbackManager, the manager that
            // signInWithFacebook passed to p(...).
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
