/*
 * Ties a tractor menu inventory to the UUID of the tractor whose storage it shows.
 * TractorGuiService.open creates the holder, then hands it the inventory it built.
 */
package com.dortavio.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class TractorMenuHolder implements InventoryHolder {
    private final UUID tractorId;
    private Inventory inventory;

    public TractorMenuHolder(UUID tractorId) {
        this.tractorId = tractorId;
    }

    public UUID tractorId() {
        return tractorId;
    }

    void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
