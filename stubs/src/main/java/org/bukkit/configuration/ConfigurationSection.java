/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Values under dotted paths: "a.b" is key b of section a. Setting a path creates the sections on
 * the way, and setting it to null removes it.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        String head = path.substring(0, dot);
        if (!(values.get(head) instanceof ConfigurationSection) && value != null) {
            values.put(head, new ConfigurationSection());
        }
        if (values.get(head) instanceof ConfigurationSection section) {
            section.set(path.substring(dot + 1), value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String defaultValue) {
        Object value = get(path);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBoolean(String path, boolean defaultValue) {
        return get(path) instanceof Boolean value ? value : defaultValue;
    }

    public int getInt(String path, int defaultValue) {
        return get(path) instanceof Number value ? value.intValue() : defaultValue;
    }

    public double getDouble(String path, double defaultValue) {
        return get(path) instanceof Number value ? value.doubleValue() : defaultValue;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    /**
     * Deep keys are listed as dotted paths after their section.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }
}
