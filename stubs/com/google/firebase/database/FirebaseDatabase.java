// Stand-in for Firebase Realtime Database (a small working replacement): one in-memory tree per process
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final TreeMap<String, Object> root = new TreeMap<>();

    // getInstance()
    public static FirebaseDatabase b() {
        return instance;
    }

    // getReference()
    public DatabaseReference e() {
        return new DatabaseReference(this, "");
    }
}
