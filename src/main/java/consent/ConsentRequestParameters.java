/*
 * Immutable consent-request options copied from a builder: under-age tagging, an app ID and
 * optional debug settings.
 */
package consent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConsentRequestParameters {
    private final ConsentDebugSettings debugSettings;
    private final boolean tagForUnderAge;
    private final String appId;

    /**
     * Copies the builder's fields at build time, so later changes to the builder do not affect an
     * instance already built.
     */
    private ConsentRequestParameters(ConsentRequestParametersBuilder builder) {
        this.tagForUnderAge = builder.tagForUnderAge;
        this.appId = builder.appId;
        this.debugSettings=builder.debugSettings;
    }

    @RecentlyNullable
    public ConsentDebugSettings getDebugSettings() {
        return this.debugSettings;
    }

    public boolean isTagForUnderAge() {
        return this.tagForUnderAge;
    }

    @RecentlyNullable
    public final String getAppId() {
        return this.appId;
    }

    public static final class ConsentRequestParametersBuilder {
        /**
         * Unset builder fields keep their Java defaults, so build() on a fresh builder gives false
         * for tagForUnderAge and null for appId and debugSettings.
         */
        private boolean tagForUnderAge;
        private String appId;
        private ConsentDebugSettings debugSettings;

        @RecentlyNonNull
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
