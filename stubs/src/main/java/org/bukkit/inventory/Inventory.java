/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Numbered slots. setItem stores a copy; getItem returns the stack in the slot itself, so changing
 * it changes the slot, and a stack whose amount fell to 0 reads as an empty slot.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    /**
     * Tops up similar stacks first, then fills empty slots. Returns what did not fit, keyed by the
     * argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack moving = stacks[index].clone();
            for (int slot = 0; slot < items.length && moving.getAmount() > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.isSimilar(moving)) {
                    int amount = Math.min(current.getMaxStackSize() - current.getAmount(), moving.getAmount());
                    if (amount > 0) {
                        current.setAmount(current.getAmount() + amount);
                        moving.setAmount(moving.getAmount() - amount);
                    }
                }
            }
            for (int slot = 0; slot < items.length && moving.getAmount() > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = moving.clone();
                    placed.setAmount(Math.min(moving.getMaxStackSize(), moving.getAmount()));
                    items[slot] = placed;
                    moving.setAmount(moving.getAmount() - placed.getAmount());
                }
            }
            if (moving.getAmount() > 0) {
                leftover.put(index, moving);
            }
        }
        return leftover;
    }
}
