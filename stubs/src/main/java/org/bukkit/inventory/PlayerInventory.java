/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/**
 * The 36 slots of a player: 0-8 are the hotbar, and the main hand holds the first of them.
 */
public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) {
        super(null, 36, player.getName());
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
