// Part of the Firebase Realtime Database stand-in: paths, nodes and the object <-> node mapping of the in-memory tree
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Tree {

    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return joined.toString();
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object get(TreeMap<String, Object> root, String path) {
        Object node = root.isEmpty() ? null : root;
        if (path.isEmpty()) return node;
        for (String part : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    /** Sets the node at path; null removes it, and parents left empty go with it. */
    static void set(TreeMap<String, Object> root, String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        String[] parts = path.split("/");
        Map<String, Object>[] parents = new Map[parts.length];
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            parents[i] = node;
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new TreeMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(parts[parts.length - 1]);
            for (int i = parts.length - 2; i >= 0 && node.isEmpty(); i--) {
                parents[i].remove(parts[i]);
                node = parents[i];
            }
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** Orders as the database does: missing values, then false/true, then numbers, then strings. */
    static int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }

    private static int rank(Object value) {
        // A map ranks with a missing value here, while Firebase sorts children whose value is an
        // object last, after strings, by key.
        if (value == null || value instanceof Map) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        return 3;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            return (value instanceof Double || value instanceof Float) ? (Object) number.doubleValue() : (Object) number.longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Object childNode = toTree(child.getValue());
                if (childNode != null) node.put(String.valueOf(child.getKey()), childNode);
            }
        } else {
            // Only public instance fields are read, so getters are ignored and a list stores
            // nothing; Firebase's mapper also reads getters and stores lists by index.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    Object childNode = toTree(field.get(value));
                    if (childNode != null) node.put(field.getName(), childNode);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    static Object fromTree(Object node, Class<?> type) {
        if (node == null) return null;
        // Any node becomes a string through toString here, while Firebase's mapper throws for a
        // value that is not a string.
        if (type == String.class) return node.toString();
        if (type == int.class || type == Integer.class) return ((Number) node).intValue();
        if (type == long.class || type == Long.class) return ((Number) node).longValue();
        if (type == float.class || type == Float.class) return ((Number) node).floatValue();
        if (type == double.class || type == Double.class) return ((Number) node).doubleValue();
        if (type == boolean.class || type == Boolean.class) return node;
        if (type == Object.class) return node;
        try {
            Object object = type.getConstructor().newInstance();
            if (node instanceof Map) {
                for (Field field : type.getFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    Object child = ((Map<?, ?>) node).get(field.getName());
                    if (child != null) field.set(object, fromTree(child, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot map " + type.getName(), e);
        }
    }
}
