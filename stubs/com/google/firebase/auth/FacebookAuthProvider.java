// Stand-in for Firebase Auth's FacebookAuthProvider (wraps a Facebook access token)
package com.google.firebase.auth;

public class FacebookAuthProvider {

    // getCredential(token)
    public static AuthCredential a(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
