/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click in an open menu. Raw slots count the menu's slots first and then the player's own: in a
 * 54-slot menu, raw 54-80 are inventory slots 9-35 and raw 81-89 the hotbar, slots 0-8.
 */
public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;

    /**
     * The hotbar button is the number key pressed, 0-8, or -1 for any other click.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public ItemStack getCursor() {
        return getView().getPlayer().getItemOnCursor();
    }

    public Inventory getClickedInventory() {
        return rawSlot < getInventory().getSize() ? getInventory() : getView().getBottomInventory();
    }

    /**
     * The slot index within the clicked inventory.
     */
    public int getSlot() {
        int size = getInventory().getSize();
        if (rawSlot < size) {
            return rawSlot;
        }
        int index = rawSlot - size;
        return index < 27 ? index + 9 : index - 27;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(getSlot());
    }
}
