/*
 * Checks RewardedAdManager against IronSource. A rewarded ad shown after initialize reports only a
 * reward to its AdCallback. Interstitials between rounds are counted through
 * IronSource.interstitialsShown.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdCallback;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {

    /** Takes the ad results under the names the coin-reset panel implements. */
    static class CoinReset implements AdCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdRewarded() {
            events.add("rewarded");
        }

        @Override
        public void onAdInterrupted() {
            events.add("interrupted");
        }

        @Override
        public void onAdNotFound() {
            events.add("not found");
        }
    }

    /**
     * Each test method gets a new manager and activity.
     */
    private final RewardedAdManager ads = new RewardedAdManager(Robolectric.buildActivity(Activity.class).setup().get());

    @Test
    public void rewardedAdLoadsShowsAndRewards() {
        ads.initialize(true);
        CoinReset coinReset = new CoinReset();
        // Nothing runs the looper before the check, so the reward arrives within this call.
        ads.showRewardedAd(coinReset);

        assertEquals("[rewarded]", coinReset.events.toString());
    }

    @Test
    public void interstitialsBetweenRoundsSkipAProPlayer() {
        ads.initialize(false);
        // interstitialsShown is static and can carry over from earlier tests, so the checks are
        // made relative to this reading.
        int shown = IronSource.interstitialsShown;

        // With true passed, neither call raises the count; with false, the same pair of calls adds
        // exactly one interstitial.
        ads.onRoundDealt(true);
        ads.onScoresShown(true);
        assertEquals(shown, IronSource.interstitialsShown);

        ads.onRoundDealt(false);
        ads.onScoresShown(false);
        assertEquals(shown + 1, IronSource.interstitialsShown);
    }
}
