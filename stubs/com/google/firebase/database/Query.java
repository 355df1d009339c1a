// Stand-in for Firebase Realtime Database's Query (orderByChild, endAt, limitToLast over the in-memory tree)
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    String orderByChild;
    Object endValue;
    String endKey;
    int limitToLast = -1;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderByChild = orderByChild;
        query.endValue = endValue;
        query.endKey = endKey;
        query.limitToLast = limitToLast;
        return query;
    }

    // orderByChild(String)
    public Query i(String child) {
        Query query = copy();
        // A second ordering replaces the first here, while Firebase throws when an orderBy method
        // is called twice.
        query.orderByChild = child;
        return query;
    }

    // endAt(double value, String key): children up to this value, and at it up to this key
    public Query b(double value, String key) {
        Query query = copy();
        query.endValue = value;
        query.endKey = key;
        return query;
    }

    // limitToLast(int)
    public Query h(int limit) {
        Query query = copy();
        // Any limit is taken here, zero included, and it may replace an earlier one; Firebase
        // throws on a limit that is not positive or is set twice.
        query.limitToLast = limit;
        return query;
    }

    // get()
    public Task<DataSnapshot> d() {
        synchronized (database.root) {
            Object value = Tree.copy(Tree.get(database.root, path));
            if (value instanceof Map && (orderByChild != null || limitToLast >= 0)) {
                value = select((Map<String, Object>) value);
            }
            return new Task<>(new DataSnapshot(Tree.key(path), value), null);
        }
    }

    private Map<String, Object> select(Map<String, Object> children) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>(children.entrySet());
        Comparator<Map.Entry<String, Object>> order = (a, b) -> {
            int byChild = Tree.compare(childValue(a.getValue()), childValue(b.getValue()));
            return byChild != 0 ? byChild : a.getKey().compareTo(b.getKey());
        };
        entries.sort(order);
        if (endValue != null) {
            entries.removeIf(entry -> {
                int byChild = Tree.compare(childValue(entry.getValue()), endValue);
                return byChild > 0 || (byChild == 0 && endKey != null && entry.getKey().compareTo(endKey) > 0);
            });
        }
        if (limitToLast >= 0 && entries.size() > limitToLast) {
            entries = entries.subList(entries.size() - limitToLast, entries.size());
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) selected.put(entry.getKey(), entry.getValue());
        return selected;
    }

    private Object childValue(Object node) {
        if (orderByChild == null) return null;
        return node instanceof Map ? ((Map<?, ?>) node).get(orderByChild) : null;
    }
}
