package app.game;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The start: builds the platform services on this Activity, hands them to MarriageGame and
 * starts it. Sign-in results come back through onActivityResult.
 */
public class AndroidLauncher extends AndroidApplication {

    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = new LoginManager(this);
        initialize(new MarriageGame(new RewardedAdManager(this), loginManager, new c2.d_2(),
                new NearbyConnections(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginManager.handleActivityResult(requestCode, resultCode, data);
    }
}
