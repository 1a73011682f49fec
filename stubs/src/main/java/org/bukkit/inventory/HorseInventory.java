/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory;

/**
 * Slot 0 holds the saddle and slot 1 the armor.
 */
public class HorseInventory extends Inventory {
    public HorseInventory() {
        super(null, 2, "Horse");
    }

    public void setArmor(ItemStack armor) {
        setItem(1, armor);
    }
}
