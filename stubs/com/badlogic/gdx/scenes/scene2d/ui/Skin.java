// Stand-in for libGDX's Skin: named styles (and other resources) looked up by name and type
package com.badlogic.gdx.scenes.scene2d.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Skin {
    private final Map<String, List<Object>> resources = new HashMap<>();

    public Skin() {
    }

    public void add(String name, Object resource, Class<?> type) {
        if (!type.isInstance(resource)) {
            throw new IllegalArgumentException("resource is not a " + type.getName() + ": " + name);
        }
        List<Object> named = resources.computeIfAbsent(name, key -> new ArrayList<>());
        named.removeIf(type::isInstance);
        named.add(resource);
    }

    public <T> T get(String name, Class<T> type) {
        for (Object resource : resources.getOrDefault(name, new ArrayList<>())) {
            // Any stored instance of the type matches here; libGDX looks resources up by their
            // exact registered class.
            if (type.isInstance(resource)) {
                return type.cast(resource);
            }
        }
        throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
    }

    public boolean has(String name, Class<?> type) {
        for (Object resource : resources.getOrDefault(name, new ArrayList<>())) {
            if (type.isInstance(resource)) {
                return true;
            }
        }
        return false;
    }

    public void dispose() {
        resources.clear();
    }
}
