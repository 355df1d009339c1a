/*
 * Declares the account operations a platform implements: sign-in with Google or Facebook,
 * sign-out, and the signed-in user's id, names and picture. It also covers saving and loading
 * cloud player data and leaderboard entries, plus crash-report keys and messages. The sign-in and
 * load calls take a LoginCallback that receives their results. Every default method except the two
 * ad methods forwards to exactly one abstract method with its arguments unchanged, so an
 * implementer only writes the abstract ones.
 */
package app.platform;

import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.FireBasePlayerData;

import services.LoginCallback;

/**
 * The account services (LoginManager): sign-in, the player's cloud data and leaderboard entry,
 * and the crash-report keys and log. The screens call the same jobs under other names; those
 * forward to the methods LoginManager implements.
 */
public interface ChatLog {

    void savePlayerData(FireBasePlayerData playerData);

    void savePlayerStats(int coins, int level, int prestigePoints);

    void signInWithGoogle(LoginCallback callback);

    void loadPlayerData(LoginCallback callback);

    void loadLeaderboard(LoginCallback callback, int selfLevel, String id);

    String getProfileImageUrl();

    boolean isSignedIn();

    String getUserId();

    void cancelPendingSignIn(LoginCallback callback);

    void signInWithFacebook(LoginCallback callback);

    String getDisplayName();

    void savePlayerField(String field, String data);

    void setCrashlyticsKey(String key, String value);

    int getLoginType();

    void logCrashlyticsMessage(String message);

    String getFirstName();

    void signOut();

    void saveLeaderboardEntry(FireBaseLeaderboard fireBaseLeaderboard);

    default boolean isLoggedIn() {
        return isSignedIn();
    }

    // The signed-in player's name replaces the local one, so the settings page may not change it.
    default boolean isNameLocked() {
        return isSignedIn();
    }

    default String getPlayerName() {
        return getDisplayName();
    }

    // The id sent in the online handshake.

    default String getPlayerId() {
        return getUserId();
    }

    /**
     * getAccountId, getDeviceId and the three token getters all return getUserId unchanged, so
     * each equals the handshake id rather than holding a value of its own.
     */
    default String getAccountId() {
        return getUserId();
    }

    default String getDeviceId() {
        return getUserId();
    }

    default String getToken() {
        return getUserId();
    }

    default String getAuthToken() {
        return getUserId();
    }

    default String getSessionToken() {
        return getUserId();
    }

    /**
     * The three picture getters return getProfileImageUrl as it is.
     */
    default String getAvatarUrl() {
        return getProfileImageUrl();
    }

    default String getPhotoUrl() {
        return getProfileImageUrl();
    }

    default String getProfileUrl() {
        return getProfileImageUrl();
    }

    /**
     * Four names for one save: each passes coins, level and prestige points to savePlayerStats in
     * the same order.
     */
    default void saveProgress(int coins, int level, int prestigePoints) {
        savePlayerStats(coins, level, prestigePoints);
    }

    default void saveStats(int coins, int level, int prestigePoints) {
        savePlayerStats(coins, level, prestigePoints);
    }

    default void updateStats(int coins, int level, int prestigePoints) {
        savePlayerStats(coins, level, prestigePoints);
    }

    default void updateLevelProgress(int coins, int level, int prestigePoints) {
        savePlayerStats(coins, level, prestigePoints);
    }

    /**
     * Three names for one leaderboard write, each handing the entry straight to
     * saveLeaderboardEntry.
     */
    default void uploadLeaderboard(FireBaseLeaderboard fireBaseLeaderboard) {
        saveLeaderboardEntry(fireBaseLeaderboard);
    }

    default void submitLeaderboard(FireBaseLeaderboard fireBaseLeaderboard) {
        saveLeaderboardEntry(fireBaseLeaderboard);
    }

    default void submitScore(FireBaseLeaderboard fireBaseLeaderboard) {
        saveLeaderboardEntry(fireBaseLeaderboard);
    }

    /**
     * j stores one named field through savePlayerField, with the field name first and the data
     * second.
     */
    default void j(String field, String data) {
        savePlayerField(field, data);
    }

    /**
     * setTag, put and trackEvent all set a crash-report key; trackEvent records nothing beyond
     * that key and value.
     */
    default void setTag(String key, String value) {
        setCrashlyticsKey(key, value);
    }

    default void put(String key, String value) {
        setCrashlyticsKey(key, value);
    }

    default void trackEvent(String key, String value) {
        setCrashlyticsKey(key, value);
    }

    /**
     * The three log variants make the same message call; logError adds no level or marker of its
     * own.
     */
    default void log(String message) {
        logCrashlyticsMessage(message);
    }

    default void logError(String message) {
        logCrashlyticsMessage(message);
    }

    default void logMessage(String message) {
        logCrashlyticsMessage(message);
    }

    // LoginManager holds no ads, so none is ever pending.

    default boolean hasPendingAd() {
        return false;
    }

    /**
     * Empty, matching hasPendingAd, so calling it never shows anything.
     */
    default void showPendingAd() {
    }
}
