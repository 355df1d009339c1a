// Stand-in for IronSource (ads, plain): an initialised ad unit always loads an ad, and a shown rewarded ad completes and rewards
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final EnumSet<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<String, String> metaData = new HashMap<>();
    private static LevelPlayRewardedVideoManualListener rewardedVideoListener;
    private static boolean consent;
    private static AdInfo rewardedVideo;
    private static boolean interstitialReady;
    /** Interstitials shown so far. */
    public static int interstitialsShown;

    /**
     * Only the ad units are recorded; the activity and app key are ignored, and nothing is
     * fetched.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) initialized.add(adUnit);
    }

    public static synchronized void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setConsent(boolean value) {
        consent = value;
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void loadRewardedVideo() {
        LevelPlayRewardedVideoManualListener listener;
        AdInfo adInfo = null;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            if (initialized.contains(AD_UNIT.REWARDED_VIDEO)) {
                adInfo = new AdInfo(consent ? "personalised" : "non-personalised");
                rewardedVideo = adInfo;
            }
        }
        if (listener == null) return;
        // The listener is called at once on the calling thread, and an ad is always ready once its
        // unit is initialised; IronSource loads over the network and reports later.
        if (adInfo != null) listener.onAdReady(adInfo);
        else listener.onAdLoadFailed(new IronSourceError(509, "rewarded video not initialised"));
    }

    /** Plays the loaded ad to its end: opened, rewarded, closed. */
    public static void showRewardedVideo(String placementName) {
        LevelPlayRewardedVideoManualListener listener;
        AdInfo adInfo;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            adInfo = rewardedVideo;
            rewardedVideo = null;
        }
        if (listener == null) return;
        if (adInfo == null) {
            listener.onAdShowFailed(new IronSourceError(509, "no rewarded video loaded"), null);
            return;
        }
        listener.onAdOpened(adInfo);
        listener.onAdRewarded(new Placement(placementName), adInfo);
        listener.onAdClosed(adInfo);
    }

    public static synchronized void loadInterstitial() {
        if (initialized.contains(AD_UNIT.INTERSTITIAL)) interstitialReady = true;
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void showInterstitial(String placementName) {
        if (!interstitialReady) return;
        // No interstitial callbacks are made here; a count is kept instead.
        interstitialReady = false;
        interstitialsShown++;
    }
}
