package ads;

/**
 * The result of a rewarded ad. RewardedAdManager reports onRewarded, onAdShowFailed and
 * onAdLoadFailed; the screens implement the same three results under other names, and each
 * reported name forwards along its row until it reaches the one a screen overrides.
 */
public interface AdCallback {

    default void onRewarded() {
        onAdRewarded();
    }

    default void onAdRewarded() {
        onAdCompleted();
    }

    default void onAdCompleted() {
    }

    default void onAdShowFailed() {
        onInterrupted();
    }

    default void onInterrupted() {
        onAdInterrupted();
    }

    default void onAdInterrupted() {
    }

    default void onAdLoadFailed() {
        onNoAdsFound();
    }

    default void onNoAdsFound() {
        onAdNotFound();
    }

    default void onAdNotFound() {
    }
}
