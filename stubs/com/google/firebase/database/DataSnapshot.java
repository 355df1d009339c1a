// Stand-in for Firebase Realtime Database's DataSnapshot (a copy of one node of the in-memory tree)
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // exists()
    public boolean b() {
        return value != null;
    }

    // getKey()
    public String d() {
        return key;
    }

    // getChildren(), in the query's order
    public Iterable<DataSnapshot> c() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    // getValue(Class): public fields are filled from the children of the same name
    public <T> T f(Class<T> type) {
        return (T) Tree.fromTree(value, type);
    }
}
