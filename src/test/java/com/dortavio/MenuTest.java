/*
 * Tests the tractor menu, a 54-slot chest. Slots 0–26 are storage and take any item, slots 27–44
 * take only seeds, and 45–53 are a locked control bar with the fuel slot at 49. Clicks, number-key
 * swaps, drags and shift-clicks are built as events and fired through the plugin manager. Each
 * test then checks whether the plugin cancelled the event and how the slots, cursor, fuel or chat
 * changed. The last test checks that closing the menu writes it to tractors.yml and that a restart
 * brings it back.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginTestBase {
    /**
     * The exact chat line the plugin sends when it refuses a non-seed in a seed slot.
     */
    static final String SEED_ONLY = "Only plantable seeds can be placed here.";
    Player player;
    Horse tractor;

    @BeforeEach
    void placeTractor() {
        player = server.join("Farmer", true);
        tractor = createTractor(player, "small");
    }

    @Test
    void sneakRightClickOpensMenuWithControlBar() {
        // The fuel is written straight into the horse's data, so the label must show the stored
        // 250 and not a default.
        tractor.getPersistentDataContainer().set(plugin.tractorFuelKey(), PersistentDataType.INTEGER, 250);

        openMenu(player, tractor);

        assertEquals("DortaVio", ChatColor.stripColor(player.getOpenInventory().getTitle()));
        Inventory top = top();
        assertEquals(54, top.getSize());
        assertEquals(Material.IRON_HOE, top.getItem(45).getType());
        assertEquals(Material.LAVA_BUCKET, top.getItem(49).getType());
        assertEquals("Fuel: 250", name(top.getItem(49)));
        assertEquals(Material.BOOK, top.getItem(53).getType());
        for (int slot : new int[] {46, 47, 48, 50, 51, 52}) {
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, top.getItem(slot).getType());
        }
        // Opening the menu also sends chat lines. A storage summary comes first and the type line
        // comes last, and the small tractor has one seat.
        assertTrue(player.getMessages().stream().map(ChatColor::stripColor)
                .anyMatch(message -> message.startsWith("Storage: ")));
        assertEquals("Type: small, seats: 1", lastMessage(player));
    }

    @Test
    void fuelSlotTakesOnlyALavaBucketFromTheCursor() {
        openMenu(player, tractor);
        player.setItemOnCursor(new ItemStack(Material.LAVA_BUCKET));

        // The click is cancelled so the bucket never lands in slot 49. Instead the fuel becomes
        // 6000, the cursor is emptied and an empty bucket goes into slot 0 of the player's own
        // inventory.
        assertTrue(click(player, 49, ClickType.LEFT).isCancelled());
        assertEquals(6000, fuel(tractor));
        assertNull(player.getItemOnCursor());
        assertEquals(Material.BUCKET, player.getInventory().getItem(0).getType());
        assertEquals("Lava fuel added to the tractor. Fuel: 6000", lastMessage(player));
        assertEquals("Fuel: 6000", name(top().getItem(49)));

        // Any other item on the cursor is refused with a message, and the fuel stays at 6000.
        player.setItemOnCursor(new ItemStack(Material.DIRT));
        assertTrue(click(player, 49, ClickType.LEFT).isCancelled());
        assertEquals("You need a lava bucket on your cursor to add fuel.", lastMessage(player));
        assertEquals(6000, fuel(tractor));
    }

    @Test
    void seedSlotsRefuseOtherItemsAndTheControlBarIsLocked() {
        PlayerInventory own = player.getInventory();
        // Hotbar slots 2 and 3 are filled so that number-key presses can swap them into the menu.
        // Dirt is not a seed, while a potato is a seed in CropRegistry.
        own.setItem(2, new ItemStack(Material.DIRT));
        own.setItem(3, new ItemStack(Material.POTATO));
        openMenu(player, tractor);

        player.setItemOnCursor(new ItemStack(Material.DIRT));
        assertTrue(click(player, 30, ClickType.LEFT).isCancelled());
        assertEquals(SEED_ONLY, lastMessage(player));
        // A storage slot accepts the same dirt that seed slot 30 refused.
        assertFalse(click(player, 0, ClickType.LEFT).isCancelled(), "storage takes anything");
        player.setItemOnCursor(new ItemStack(Material.WHEAT_SEEDS));
        assertFalse(click(player, 30, ClickType.LEFT).isCancelled());

        // The cursor and the chat are cleared, so the result depends only on the number-key swap
        // and lastMessage sees only its reply.
        player.setItemOnCursor(null);
        player.getMessages().clear();
        // Number key 2 would swap the dirt from hotbar slot 2 into seed slot 30, so the swap is
        // refused. Number key 3 brings the potato and is allowed.
        assertTrue(numberKey(30, 2).isCancelled());
        assertEquals(SEED_ONLY, lastMessage(player));
        assertFalse(numberKey(30, 3).isCancelled());

        // The bar slots are locked even when the cursor is empty.
        for (int slot : new int[] {45, 50, 53}) {
            assertTrue(click(player, slot, ClickType.LEFT).isCancelled(), "slot " + slot);
        }
    }

    @Test
    void dragsFollowTheSameRulesAsClicks() {
        openMenu(player, tractor);

        // A single bad slot cancels the whole drag. Dirt touching seed slot 30 is refused, and so
        // are seeds touching bar slot 45.
        assertTrue(drag(new ItemStack(Material.DIRT, 4), 0, 30).isCancelled());
        assertTrue(drag(new ItemStack(Material.WHEAT_SEEDS, 4), 44, 45).isCancelled());
        // Raw slot 60 lies in the player's own inventory, since every raw slot from 54 up is the
        // bottom inventory. Dirt spread over storage and the player's own inventory is therefore
        // allowed.
        assertFalse(drag(new ItemStack(Material.DIRT, 4), 0, 26, 60).isCancelled());
        assertFalse(drag(new ItemStack(Material.WHEAT_SEEDS, 4), 27, 44).isCancelled());
    }

    @Test
    void shiftClickFromOwnInventoryRoutesLavaSeedsAndOtherItems() {
        PlayerInventory own = player.getInventory();
        own.setItem(9, new ItemStack(Material.LAVA_BUCKET));
        own.setItem(10, new ItemStack(Material.WHEAT_SEEDS, 10));
        own.setItem(0, new ItemStack(Material.DIRT, 5));
        openMenu(player, tractor);

        // With a 54-slot top, raw slots 54–80 map to the player's slots 9–35 and 81–89 to the
        // hotbar 0–8. Raw 54 is therefore own slot 9, which holds the lava bucket. The bucket goes
        // into the fuel, and the event stays cancelled.
        assertTrue(click(player, 54, ClickType.SHIFT_LEFT).isCancelled());
        assertEquals(6000, fuel(tractor));
        assertNull(own.getItem(9));
        assertEquals("Fuel: 6000", name(top().getItem(49)));

        // Raw 55 is own slot 10. The seeds go to the first seed slot, 27, and the dirt from raw 81
        // (hotbar slot 0) goes to the first storage slot, 0.
        click(player, 55, ClickType.SHIFT_LEFT);
        assertStack(Material.WHEAT_SEEDS, 10, top().getItem(27));
        assertNull(own.getItem(10));

        click(player, 81, ClickType.SHIFT_LEFT);
        assertStack(Material.DIRT, 5, top().getItem(0));
        assertNull(own.getItem(0));
    }

    @Test
    void menuOfARemovedTractorClosesOnClick() {
        openMenu(player, tractor);
        // The horse is removed while its menu stays open, so the next click finds no tractor
        // behind the menu.
        tractor.remove();

        assertTrue(click(player, 0, ClickType.LEFT).isCancelled());
        assertNull(player.getOpenInventory());
        assertEquals("That tractor no longer exists.", lastMessage(player));
    }

    @Test
    void closedMenuIsSavedAndShownAgainAfterRestart() throws Exception {
        openMenu(player, tractor);
        // The items are written into the open top inventory, and closing the menu is what saves
        // them.
        top().setItem(5, new ItemStack(Material.WHEAT, 12));
        top().setItem(40, new ItemStack(Material.CARROT, 3));
        player.closeInventory();

        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "tractors.yml"));
        // Saved stacks sit under tractors.<horse UUID>.items.<slot>. The control bar is rebuilt on
        // every open and is never written there.
        String items = "tractors." + tractor.getUniqueId() + ".items.";
        assertStack(Material.WHEAT, 12, saved.getItemStack(items + 5));
        assertStack(Material.CARROT, 3, saved.getItemStack(items + 40));
        assertFalse(saved.contains(items + 49), "the control bar is not stored");

        // After the restart the plugin has only the saved file to rebuild the menu from.
        restart();
        openMenu(player, tractor);

        assertStack(Material.WHEAT, 12, top().getItem(5));
        assertStack(Material.CARROT, 3, top().getItem(40));
    }

    Inventory top() {
        return player.getOpenInventory().getTopInventory();
    }

    /**
     * hotbarButton is the hotbar index, 0 to 8, whose stack the number key swaps into the raw
     * slot.
     */
    InventoryClickEvent numberKey(int rawSlot, int hotbarButton) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, ClickType.NUMBER_KEY, hotbarButton);
        call(event);
        return event;
    }

    InventoryDragEvent drag(ItemStack cursor, Integer... rawSlots) {
        // Set.of throws if the same raw slot is passed twice.
        InventoryDragEvent event = new InventoryDragEvent(player.getOpenInventory(), cursor, Set.of(rawSlots));
        call(event);
        return event;
    }

    static String name(ItemStack item) {
        // Colour codes are stripped so that tests compare plain text.
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }
}
