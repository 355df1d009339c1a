// Stand-in for Firebase Auth's GoogleAuthProvider (wraps a One Tap id token)
package com.google.firebase.auth;

public class GoogleAuthProvider {

    // getCredential(idToken, accessToken)
    public static AuthCredential a(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
