/*
 * Carries an error code and a non-null message for consent form and consent update failures. Only
 * the message has a getter.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public class FormError {
    private final int code;
    private final String message;

    public FormError(int code, @RecentlyNonNull String message) {
        this.code = code;
        this.message = message;
    }

    @RecentlyNonNull
    public String getMessage() {
        return this.message;
    }
}
