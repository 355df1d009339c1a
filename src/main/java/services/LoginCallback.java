package services;

import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.FireBasePlayerData;

import java.util.ArrayList;

/**
 * Results of LoginManager's sign-in and database reads. onLoginFailed gets 4 for a cancelled
 * sign-in and 5 for a failed one.
 */
public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFailed(int errorCode);

    void onPlayerDataLoaded(FireBasePlayerData playerData, boolean error);

    void onLeaderboardLoaded(ArrayList<FireBaseLeaderboard> leaderboard);
}
