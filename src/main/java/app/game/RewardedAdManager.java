/*
 * Drives IronSource rewarded videos and interstitials for the game. initialize must run first: it
 * installs one rewarded-video listener, sets consent and privacy metadata, and starts the SDK for
 * both ad units. loadRewardedVideo stores the caller's AdCallback and requests a load. The
 * listener shows the video as soon as onAdReady fires, then reports reward, load failure or show
 * failure to the stored callback. Interstitial calls do nothing when hideAds is true.
 */
package app.game;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import ads.AdCallback;
import app.platform.AdService;

public class RewardedAdManager implements AdService {
    private AdCallback adCallback;
    private final Activity activity;
    /**
     * Reset to false on each load and on every load or show failure; set to true only in
     * onAdRewarded.
     */
    private boolean rewarded = false;

    public RewardedAdManager(Activity activity){
        this.activity = activity;
    }

    @Override
    public void setAdCallback(AdCallback adCallback) {
    }

    @Override
    public void initialize(boolean consent) {
        IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                rewarded = false;
                if(adCallback!=null)adCallback.onAdShowFailed();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                rewarded = true;
                if(adCallback!=null)adCallback.onRewarded();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
            }

            // Showing from onAdReady turns each load request into a show request: the video plays
            // on the UI thread as soon as it has loaded.
            @Override
            public void onAdReady(AdInfo adInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.showRewardedVideo("DefaultRewardedVideo");
                    }
                });
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                rewarded = false;
                if(adCallback!=null)adCallback.onAdLoadFailed();
            }
        });

        // Consent and privacy metadata are set before init, so the first ad requests carry them.
        IronSource.setConsent(consent);
        IronSource.setMetaData("do_not_sell", "true");
        IronSource.setMetaData("is_child_directed", "false");
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
    }

    @Override
    public void loadRewardedVideo(AdCallback adCallback) {
        // Replacing adCallback here means listener events from an earlier load that arrive later
        // are reported to the newest callback.
        this.adCallback = adCallback;
        rewarded = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.loadRewardedVideo();
            }
        });
    }

    @Override
    public void loadInterstitial(boolean hideAds) {
        if(hideAds)return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads only when no interstitial is ready, so repeated calls don't request a
                // second one. showInterstitial likewise does nothing unless one is ready.
                if(!IronSource.isInterstitialReady())IronSource.loadInterstitial();
            }
        });
    }


    @Override
    public void showInterstitial(boolean hideAds) {
        if(hideAds)return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(IronSource.isInterstitialReady())IronSource.showInterstitial("DefaultInterstitial");
            }
        });
    }
}
