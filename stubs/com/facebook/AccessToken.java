// Stand-in for the Facebook SDK's AccessToken (the token string)
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    // getToken()
    public String l() {
        return token;
    }
}
