// Stand-in for Google One Tap's BeginSignInRequest (holds the options; nothing is sent anywhere)
package com.google.android.gms.auth.api.identity;

/**
 * Carries only the Google ID-token options; the real request also holds password, auto-select and
 * other options that this stub leaves out.
 */
public class BeginSignInRequest {
    public final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;

    BeginSignInRequest(GoogleIdTokenRequestOptions googleIdTokenRequestOptions) {
        this.googleIdTokenRequestOptions = googleIdTokenRequestOptions;
    }

    // builder()
    public static Builder T() {
        return new Builder();
    }

    public static class Builder {
        private GoogleIdTokenRequestOptions options;

        // setGoogleIdTokenRequestOptions
        public Builder c(GoogleIdTokenRequestOptions options) {
            this.options = options;
            return this;
        }

        // build()
        public BeginSignInRequest a() {
            return new BeginSignInRequest(options);
        }
    }

    public static class GoogleIdTokenRequestOptions {
        public final boolean supported;
        public final String serverClientId;
        public final boolean filterByAuthorizedAccounts;

        GoogleIdTokenRequestOptions(boolean supported, String serverClientId, boolean filterByAuthorizedAccounts) {
            this.supported = supported;
            this.serverClientId = serverClientId;
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        }

        // builder()
        public static Builder T() {
            return new Builder();
        }

        public static class Builder {
            private boolean supported;
            private String serverClientId;
            private boolean filterByAuthorizedAccounts;

            // setSupported
            public Builder d(boolean supported) {
                this.supported = supported;
                return this;
            }

            // setServerClientId
            public Builder c(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            // setFilterByAuthorizedAccounts
            public Builder b(boolean filterByAuthorizedAccounts) {
                this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
                return this;
            }

            // build()
            public GoogleIdTokenRequestOptions a() {
                return new GoogleIdTokenRequestOptions(supported, serverClientId, filterByAuthorizedAccounts);
            }
        }
    }
}
