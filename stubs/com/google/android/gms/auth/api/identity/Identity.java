// Stand-in for Google One Tap's Identity (hands out the sign-in client)
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public class Identity {

    // getSignInClient(Activity)
    public static SignInClient b(Activity activity) {
        return new SignInClient(activity);
    }
}
