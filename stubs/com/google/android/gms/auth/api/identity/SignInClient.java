// Stand-in for Google One Tap's SignInClient (sign-in, plain): the sheet offers one local account, named by the system property signin.name
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    /** The account sheet is a pending intent; the host returns its result to onActivityResult. */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Intent sheet = new Intent("com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN")
                .setPackage(activity.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, sheet, PendingIntent.FLAG_IMMUTABLE);
        return new Task<>(new BeginSignInResult(pendingIntent), null);
    }

    /** No result data means the sheet was closed: status 16, cancelled. */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null) throw new ApiException(16);
        return new SignInCredential("google:" + System.getProperty("signin.name", "Local Player"));
    }
}
