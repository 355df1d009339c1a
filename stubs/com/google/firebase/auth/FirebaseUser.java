// Stand-in for Firebase Auth's FirebaseUser (a local user: id, name, photo address, provider)
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String photoUrl;
    private final List<UserInfo> providerData;

    FirebaseUser(String uid, String displayName, String photoUrl, String providerId) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        // Only the sign-in provider is listed, while Firebase Auth's getProviderData also lists a
        // "firebase" entry.
        this.providerData = Collections.singletonList(new UserInfo(providerId));
    }

    // getUid()
    public String Z() {
        return uid;
    }

    // getDisplayName()
    public String T() {
        return displayName;
    }

    // getPhotoUrl()
    public Uri W() {
        return Uri.parse(photoUrl);
    }

    // getProviderData()
    public List<UserInfo> X() {
        return providerData;
    }
}
