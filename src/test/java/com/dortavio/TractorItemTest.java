/*
 * Tests the tractor item's life cycle against the plugin that PluginTestBase loads: its two shaped
 * recipes, placing the item to spawn a tractor, hitting a tractor to turn it back into an item,
 * and how damage and death events on a tractor are handled. Each test drives the plugin only by
 * firing Bukkit events through call, or by placing the item with the place helper. It then checks
 * the events' state, the player's inventory and messages, and the tractors found in the world.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class TractorItemTest extends PluginTestBase {
    /**
     * The key is built in the plugin's namespace, so "big_tractor" finds the recipe the plugin
     * registered under that name; the cast assumes that recipe is shaped.
     */
    private ShapedRecipe recipe(String name) {
        return (ShapedRecipe) server.getRecipe(new NamespacedKey(plugin, name));
    }

    /**
     * Right-clicks the given face of a block with what the player holds in the main hand.
     */
    private PlayerInteractEvent place(Player player, int x, int y, int z, BlockFace face) {
        // The event is returned after the listeners ran, so callers can read whether it was
        // cancelled and what was decided for the item.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), world.getBlockAt(x, y, z), face, EquipmentSlot.HAND);
        call(event);
        return event;
    }

    @Test
    void recipesTakeLogsHayAndTheTypesBlock() {
        for (String type : List.of("small", "big")) {
            ShapedRecipe recipe = recipe(type + "_tractor");
            // Logs fill the left column, hay sits in the centre and the type's block fills the
            // right column, with the top and bottom of the middle column empty.
            assertEquals(List.of("L B", "LHB", "L B"), List.of(recipe.getShape()));
            List<Material> logs = ((RecipeChoice.MaterialChoice) recipe.getChoiceMap().get('L')).getChoices();
            assertTrue(logs.containsAll(List.of(Material.OAK_LOG, Material.STRIPPED_OAK_LOG, Material.CRIMSON_STEM)));
            // The log choice must hold stripped logs and nether stems yet leave out PUMPKIN_STEM,
            // which is a crop stem and not wood.
            assertFalse(logs.contains(Material.PUMPKIN_STEM));
            assertTrue(recipe.getChoiceMap().get('H').test(new ItemStack(Material.HAY_BLOCK)));
            Material block = type.equals("small") ? Material.IRON_BLOCK : Material.DIAMOND_BLOCK;
            assertTrue(recipe.getChoiceMap().get('B').test(new ItemStack(block)));
            // The result item carries its type, "small" or "big", as a string under
            // tractorTypeKey, the same word that begins the recipe key.
            assertEquals(type, recipe.getResult().getItemMeta().getPersistentDataContainer().get(plugin.tractorTypeKey(), PersistentDataType.STRING));
        }
    }

    @Test
    void placingTheItemSpawnsTheTractorAndUsesItUp() {
        Player player = server.join("steve", false);
        player.teleport(new Location(world, 0.5, 64, 0.5, 90.0F, 30.0F));
        player.getInventory().setItemInMainHand(recipe("big_tractor").getResult());
        // This clicks the top face of block 3 63 3 while the player faces yaw 90.
        PlayerInteractEvent event = place(player, 3, 63, 3, BlockFace.UP);
        assertTrue(event.isCancelled());
        assertEquals(Event.Result.DENY, event.useItemInHand());
        assertEquals("Tractor placed.", lastMessage(player));
        // In survival mode the single item is used up, so the main hand reads null.
        assertNull(player.getInventory().getItemInMainHand());
        Horse tractor = tractors().get(0);
        // The tractor stands centred on the clicked block, 3 + 0.5, and at 64.12, which is the
        // clicked block's top at 64 plus 0.12. Its yaw is copied from the player's 90.
        assertEquals(3.5, tractor.getLocation().getX(), 1e-9);
        assertEquals(64.12, tractor.getLocation().getY(), 1e-9);
        assertEquals(90.0F, tractor.getLocation().getYaw());
        assertEquals(0, fuel(tractor));

        player.setGameMode(GameMode.CREATIVE);
        player.getInventory().setItemInMainHand(recipe("small_tractor").getResult());
        // Clicking a side face still gives 64.12, the same height the top face gave for a block at
        // y 63.
        place(player, 6, 63, 3, BlockFace.NORTH);
        assertEquals(64.12, tractors().get(1).getLocation().getY(), 1e-9);
        // In creative mode the item stays in the hand.
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());

        player.getInventory().setItemInMainHand(new ItemStack(Material.SADDLE));
        // An item that is not a tractor, here a saddle, leaves the event uncancelled and spawns
        // nothing.
        assertFalse(place(player, 9, 63, 3, BlockFace.UP).isCancelled());
        assertEquals(2, tractors().size());
    }

    @Test
    void hittingTheTractorTurnsItIntoAnItemThatKeepsFuelAndStorage() {
        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "small");
        addLava(player, tractor);
        openMenu(player, tractor);
        // Seven carrots go into slot 4 of the tractor's menu so the storage can be checked after
        // the tractor is placed again.
        player.getOpenInventory().getTopInventory().setItem(4, new ItemStack(Material.CARROT, 7));
        player.closeInventory();

        // The hit lands on the seat rather than on the tractor entity itself, yet the whole
        // tractor dies and all its parts go.
        call(new EntityDamageByEntityEvent(player, seat(tractor), DamageCause.ENTITY_ATTACK, 1.0));
        assertTrue(tractor.isDead());
        assertTrue(parts(tractor).isEmpty());
        assertEquals("Tractor dropped as an item. Fuel and storage will be kept when placed again.", lastMessage(player));
        ItemStack item = player.getInventory().getItem(1);
        // The lore line starts with the section sign and 7, the grey colour code, and shows the
        // 6000 fuel present after addLava.
        assertTrue(item.getItemMeta().getLore().contains("\u00A77Fuel: 6000"));

        player.getInventory().setItemInMainHand(item);
        place(player, 2, 63, 2, BlockFace.UP);
        Horse placed = tractors().get(0);
        assertEquals(6000, fuel(placed));
        openMenu(player, placed);
        assertEquals(7, player.getOpenInventory().getTopInventory().getItem(4).getAmount());
    }

    @Test
    void aFullInventoryDropsTheItemAndOtherDamageIsCancelled() {
        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "small");
        // Health is set to 10 before each event, yet 1024 is expected afterwards, so the handling
        // must restore health as well as cancel the damage.
        tractor.setHealth(10.0);
        // The tractor is its own damager here, so the attacker is not a player.
        EntityDamageByEntityEvent byMob = new EntityDamageByEntityEvent(tractor, tractor, DamageCause.ENTITY_ATTACK, 5.0);
        call(byMob);
        EntityDamageEvent fall = new EntityDamageEvent(tractor, DamageCause.FALL, 5.0);
        tractor.setHealth(10.0);
        call(fall);
        assertTrue(byMob.isCancelled() && fall.isCancelled());
        assertEquals(1024.0, tractor.getHealth());
        assertFalse(tractor.isDead());

        // All 36 storage slots get full stacks of stone so the tractor item cannot fit and must
        // drop as a SADDLE item entity.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        call(new EntityDamageByEntityEvent(player, tractor, DamageCause.ENTITY_ATTACK, 1.0));
        assertTrue(world.getEntities().stream().anyMatch(entity -> entity instanceof Item drop
                && drop.getItemStack().getType() == Material.SADDLE));
    }

    @Test
    void aDyingTractorDropsNothingAndIsRemovedNextTick() {
        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "small");
        // The death event starts with a saddle in its drops and 5 experience, and both are
        // expected to be cleared.
        EntityDeathEvent death = new EntityDeathEvent(tractor, new ArrayList<>(List.of(new ItemStack(Material.SADDLE))), 5);
        call(death);
        assertTrue(death.getDrops().isEmpty());
        assertEquals(0, death.getDroppedExp());
        assertTrue(parts(tractor).isEmpty());
        // The tractor is still alive right after the event and is expected to be removed only once
        // one tick has run.
        assertFalse(tractor.isDead());
        server.tick(1);
        assertTrue(tractor.isDead());
    }
}
