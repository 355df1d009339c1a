/*
 * Callback for a failed consent information update, which receives the FormError.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdateFailure(@RecentlyNonNull FormError formError);

}
