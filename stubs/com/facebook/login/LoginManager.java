// Stand-in for the Facebook SDK's LoginManager (sign-in, plain): a login signs in the local account named by the system property signin.name
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

import l2.h_2;
import l2.i_2;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private i_2<LoginResult> callback;

    // getInstance()
    public static LoginManager i() {
        return instance;
    }

    // registerCallback(CallbackManager, FacebookCallback)
    public void p(h_2 callbackManager, i_2<LoginResult> callback) {
        this.callback = callback;
    }

    // logInWithReadPermissions(Activity, Collection): the local account accepts at once
    public void l(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken("facebook:" + System.getProperty("signin.name", "Local Player"))));
        }
    }
}
