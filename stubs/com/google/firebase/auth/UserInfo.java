// Stand-in for Firebase Auth's UserInfo (one linked provider)
package com.google.firebase.auth;

public class UserInfo {
    private final String providerId;

    UserInfo(String providerId) {
        this.providerId = providerId;
    }

    // getProviderId()
    public String E() {
        return providerId;
    }
}
