/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration kept as a YAML file. Item stacks are written as maps marked "==: ItemStack" and
 * read back as stacks. Defaults are copied in only when options().copyDefaults(true) asks for it.
 */
public class YamlConfiguration extends ConfigurationSection {
    private static final String ITEM_MARKER = "ItemStack";

    private final ConfigurationSection defaults = new ConfigurationSection();

    public final class Options {
        private Options() {
        }

        /**
         * Copies every default whose path holds no value yet.
         */
        public Options copyDefaults(boolean value) {
            // Defaults are copied once, at this call, and only into paths that hold nothing yet;
            // defaults added later are never copied, and false does nothing. Until this call, get
            // never falls back to a default, unlike Bukkit, where get returns the default for any
            // unset path and copyDefaults only sets a flag read at save time.
            if (value) {
                for (String path : defaults.getKeys(true)) {
                    Object defaultValue = defaults.get(path);
                    if (!(defaultValue instanceof ConfigurationSection) && !contains(path)) {
                        set(path, defaultValue);
                    }
                }
            }
            return this;
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try {
                configuration.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException exception) {
                Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, exception);
            }
        }
        return configuration;
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public Options options() {
        return new Options();
    }

    public void loadFromString(String contents) {
        Object root = new Yaml().load(contents);
        if (root instanceof Map<?, ?> map) {
            read(this, map);
        }
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> root = write(this);
        return root.isEmpty() ? "" : new Yaml(options).dump(root);
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static void read(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            String path = String.valueOf(key);
            // Only maps marked ItemStack become objects here; a map marked with any other type is
            // read as a plain section, unlike Bukkit, which deserializes every registered
            // serializable class.
            if (value instanceof Map<?, ?> child && ITEM_MARKER.equals(child.get("=="))) {
                section.set(path, ItemStack.deserialize((Map<String, Object>) child));
            } else if (value instanceof Map<?, ?> child) {
                ConfigurationSection childSection = new ConfigurationSection();
                read(childSection, child);
                section.set(path, childSection);
            } else {
                section.set(path, value);
            }
        });
    }

    private static Map<String, Object> write(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection child) {
                map.put(key, write(child));
            } else if (value instanceof ItemStack item) {
                Map<String, Object> serialized = new LinkedHashMap<>();
                serialized.put("==", ITEM_MARKER);
                serialized.putAll(item.serialize());
                map.put(key, serialized);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }
}
