// Stand-in for Firebase Auth (sign-in, plain): a provider's token signs a local user in; a test can make the next sign-in fail
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;
    private boolean failNextSignIn;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    // getCurrentUser()
    public FirebaseUser d() {
        return currentUser;
    }

    // signOut()
    public void k() {
        currentUser = null;
    }

    /** signInWithCredential: the token is "<provider>:<account name>", as the local One Tap and Facebook stand-ins issue it. */
    public Task<Object> j(AuthCredential credential) {
        if (failNextSignIn || credential.token == null || credential.token.indexOf(':') < 0) {
            failNextSignIn = false;
            return new Task<>(null, new Exception("sign-in refused"));
        }
        String name = credential.token.substring(credential.token.indexOf(':') + 1);
        String uid = UUID.nameUUIDFromBytes((credential.providerId + "/" + name).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String photoUrl = System.getProperty("signin.photo", "file:///signin/" + uid + "/s96-c/photo.png");
        currentUser = new FirebaseUser(uid, name, photoUrl, credential.providerId);
        return new Task<>(currentUser, null);
    }

    /** For tests: the next sign-in is refused. */
    public void failNextSignIn() {
        failNextSignIn = true;
    }
}
