/*
 * Shows a consent form in an Activity and reports its dismissal, with a FormError, to the given
 * listener.
 */
package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormLoader {
    void show(@RecentlyNonNull Activity activity, @RecentlyNonNull ConsentFormDismissedListener listener);

    interface ConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
