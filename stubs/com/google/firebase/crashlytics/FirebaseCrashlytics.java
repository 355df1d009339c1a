// Stand-in for Firebase Crashlytics (plain): records the custom keys and log messages
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final Map<String, String> keys = new LinkedHashMap<>();
    public final List<String> messages = new ArrayList<>();

    // getInstance()
    public static FirebaseCrashlytics a() {
        return instance;
    }

    // setCustomKey(String, String)
    public synchronized void d(String key, String value) {
        keys.put(key, value);
    }

    // log(String)
    public synchronized void c(String message) {
        messages.add(message);
    }
}
