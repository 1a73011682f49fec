/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of one material. Its meta is held as a copy: getItemMeta hands out a copy to change and
 * setItemMeta stores one.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Air has no meta.
     */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /**
     * Same material and same meta; the amounts may differ.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    /**
     * The form a YAML file keeps, read back by deserialize.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("type", type.name());
        values.put("amount", amount);
        if (meta != null) {
            values.put("meta", meta.serialize());
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> values) {
        ItemStack item = new ItemStack(Material.valueOf((String) values.get("type")), ((Number) values.getOrDefault("amount", 1)).intValue());
        if (values.get("meta") instanceof Map<?, ?> meta) {
            item.meta = ItemMeta.deserialize((Map<String, Object>) meta);
        }
        return item;
    }
}
