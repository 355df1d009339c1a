package app.platform;

import ads.AdCallback;

/**
 * Rewarded and interstitial ads (RewardedAdManager). The screens call the same jobs under other
 * names; those forward to the methods RewardedAdManager implements. Each interstitial hook takes
 * the player's isPro flag, which hides the ad.
 */
public interface AdService {

    void setAdCallback(AdCallback adCallback);

    void initialize(boolean consent);

    void loadRewardedVideo(AdCallback adCallback);

    void loadInterstitial(boolean hideAds);

    void showInterstitial(boolean hideAds);

    default void setAdvertisementConsent(boolean consent) {
        initialize(consent);
    }

    default void showRewardedAd(AdCallback adCallback) {
        loadRewardedVideo(adCallback);
    }

    default void showAd(AdCallback adCallback) {
        loadRewardedVideo(adCallback);
    }

    // A round or game begins: an interstitial is loaded for the next break.

    default void onRoundDealt(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    default void onCardsDealt(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    default void onGameStarted(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    default void onWaitEnded(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    default void applyProStatus(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    default void hide(boolean hideAds) {
        loadInterstitial(hideAds);
    }

    // A break between rounds: the loaded interstitial is shown.

    default void onScoresShown(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void onGameFinished(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void onRoundsPlayed(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void onWaitStarted(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void syncProStatus(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void showInterstitialAd(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void showInterstitialAdAfterRound(boolean hideAds) {
        showInterstitial(hideAds);
    }

    default void show(boolean hideAds) {
        showInterstitial(hideAds);
    }
}
