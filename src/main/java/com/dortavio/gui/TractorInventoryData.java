package com.dortavio.gui;

import org.bukkit.inventory.ItemStack;

/**
 * One tractor's storage and seed slots, 0 to TractorGuiService.SEED_END. Each slot keeps its own
 * copy of what it is given, so later changes to the caller's stack do not reach it.
 */
public final class TractorInventoryData {
    private final ItemStack[] items = new ItemStack[TractorGuiService.SEED_END + 1];

    /**
     * Returns the stored stack itself, or null for an empty slot.
     */
    public ItemStack get(int slot) {
        return items[slot];
    }

    public void set(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    /**
     * Every slot cloned, so callers can merge into the copy freely before setting it back.
     */
    public ItemStack[] copyContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int slot = 0; slot < items.length; slot++) {
            contents[slot] = items[slot] == null ? null : items[slot].clone();
        }
        return contents;
    }
}
