/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * An item's name, lore, flags and persistent data.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> itemFlags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer persistentData = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... flags) {
        Collections.addAll(itemFlags, flags);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            copy.itemFlags = EnumSet.copyOf(itemFlags);
            copy.persistentData = persistentData.copy();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    /**
     * Equality compares only the four fields this stub keeps, so two metas equal here may differ
     * on a real server, where enchantments, custom model data and other item properties also
     * count.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta that && Objects.equals(displayName, that.displayName)
                && Objects.equals(lore, that.lore) && itemFlags.equals(that.itemFlags)
                && persistentData.equals(that.persistentData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, itemFlags, persistentData);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("display-name", displayName);
        values.put("lore", lore);
        values.put("flags", itemFlags.stream().map(ItemFlag::name).toList());
        values.put("data", persistentData.serialize());
        values.values().removeIf(Objects::isNull);
        return values;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> values) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) values.get("display-name");
        meta.setLore((List<String>) values.get("lore"));
        for (String flag : (List<String>) values.getOrDefault("flags", List.of())) {
            meta.itemFlags.add(ItemFlag.valueOf(flag));
        }
        meta.persistentData = PersistentDataContainer.deserialize((Map<String, Object>) values.getOrDefault("data", Map.of()));
        return meta;
    }
}
