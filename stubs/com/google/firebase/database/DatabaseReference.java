// Stand-in for Firebase Realtime Database's DatabaseReference (a path in the in-memory tree: child, setValue, updateChildren, get)
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    // child(String)
    public DatabaseReference m(String child) {
        return new DatabaseReference(database, Tree.join(path, child));
    }

    // setValue(Object): an object is stored as its public fields; null removes the node
    public Task<Void> p(Object value) {
        synchronized (database.root) {
            Tree.set(database.root, path, Tree.toTree(value));
        }
        return new Task<>(null, null);
    }

    // updateChildren(Map): each key is a path below this one
    public Task<Void> r(Map<String, Object> childUpdates) {
        synchronized (database.root) {
            for (Map.Entry<String, Object> update : childUpdates.entrySet()) {
                Tree.set(database.root, Tree.join(path, update.getKey()), Tree.toTree(update.getValue()));
            }
        }
        return new Task<>(null, null);
    }
}
