/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Values kept on an entity or item under namespaced keys. A value read as another type than the
 * one it was stored as reads as missing.
 */
public final class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value == null ? defaultValue : value;
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    /**
     * Keys as "namespace:key" text, values as they are, for a YAML file.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> serialized = new LinkedHashMap<>();
        values.forEach((key, value) -> serialized.put(key.toString(), value));
        return serialized;
    }

    public static PersistentDataContainer deserialize(Map<String, Object> serialized) {
        PersistentDataContainer container = new PersistentDataContainer();
        serialized.forEach((key, value) -> container.values.put(NamespacedKey.fromString(key), value));
        return container;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer that && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
