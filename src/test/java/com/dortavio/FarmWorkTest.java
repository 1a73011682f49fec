/*
 * Tests the work pass that runs every work interval: the tractor harvests ripe crops and plants
 * seeds on bare farmland in a strip three blocks wide, and takes fuel only when the pass does
 * something. Each test lays farmland with wheat through crop, stocks the tractor's menu through
 * stock, advances the clock with server.tick, and then reads block ages and menu slots. The fuel
 * sums start from one lava bucket giving 6000 units, and each pass that does work costs 3, which
 * are the defaults that PluginLifecycleTest checks.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The small tractor stands at the spawn facing +z, so its work strip is x -1..1 at z -2: crops at
 * y 64 on farmland at y 63.
 */
class FarmWorkTest extends PluginTestBase {
    /**
     * The age at which wheat counts as ripe. A harvested crop shows age 0 afterwards.
     */
    static final int RIPE = 7;
    /**
     * Not a real age. It is a marker for crop, which then leaves the block above the farmland
     * empty so the pass has somewhere to plant.
     */
    static final int EMPTY = -1;
    Player player;
    Horse tractor;

    @BeforeEach
    void placeTractor() {
        // The true flag gives the player the rights that the /tractor command needs. Guests joined
        // with false are refused in PluginLifecycleTest.
        player = server.join("Farmer", true);
        tractor = createTractor(player, "small");
    }

    @Test
    void workPassHarvestsRipeCropsAndPlantsSoilForOneFuelCostAndTheHarvestIsKept() throws Exception {
        addLava(player, tractor);
        // Each spot tests one rule. The ripe crop is harvested, the age 3 crop is left alone, and
        // the empty farmland gets a seed. The crop at x 2 lies outside the width of three, and the
        // crop at z 2 lies on the other side of the tractor.
        crop(-1, -2, RIPE);
        crop(0, -2, 3);
        crop(1, -2, EMPTY);
        crop(2, -2, RIPE);
        crop(0, 2, RIPE);
        stock(27, 27, new ItemStack(Material.WHEAT_SEEDS, 4));

        // With the interval at 10, nine ticks are not enough, so the ripe crop must still be
        // there.
        server.tick(9);
        assertEquals(RIPE, age(-1, -2), "work waits for the interval");
        server.tick(1);

        // The harvest leaves the wheat block in place at age 0 rather than using a seed. Only the
        // empty spot takes a seed, so the four seeds in slot 27 drop to 3.
        assertEquals(0, age(-1, -2));
        assertEquals(3, age(0, -2));
        assertEquals(Material.WHEAT, type(1, -2));
        assertEquals(0, age(1, -2));
        assertEquals(RIPE, age(2, -2), "beyond the strip's width");
        assertEquals(RIPE, age(0, 2), "in front, not behind");
        // The menu is read after a restart, which proves that the harvest and the used seed were
        // saved and not only held in memory.
        restart();
        Inventory menu = menu();
        assertStack(Material.WHEAT, 1, menu.getItem(0));
        assertStack(Material.WHEAT_SEEDS, 3, menu.getItem(27));
        // The whole pass costs one work cost of 3, even though it harvested one block and planted
        // another.
        assertEquals(6000 - 3, fuel(tractor));
    }

    @Test
    void drivingWorksTheWholeWaySinceTheLastPass() {
        addLava(player, tractor);
        crop(0, -2, RIPE);
        crop(0, -1, RIPE);
        mount(player, tractor);
        keys(player, FORWARD);

        // At the small speed of 0.11 a tick, ten ticks move the tractor 1.1 blocks. Both rows are
        // expected to be worked by the single pass at the tenth tick, including the z -2 row that
        // the strip left during the earlier ticks.
        server.tick(10);

        assertEquals(0, age(0, -2), "passed on the first ticks");
        assertEquals(0, age(0, -1));
    }

    @Test
    void seedsAreTakenSlotBySlotAndOnlyFarmlandIsPlanted() {
        addLava(player, tractor);
        crop(-1, -2, EMPTY);
        crop(0, -2, EMPTY);
        // Slot 27 holds only one wheat seed, so the second empty spot must fall through to the
        // carrots in slot 28.
        stock(27, 27, new ItemStack(Material.WHEAT_SEEDS));
        stock(28, 28, new ItemStack(Material.CARROT, 5));

        server.tick(10);

        assertEquals(Material.WHEAT, type(-1, -2));
        assertEquals(Material.CARROTS, type(0, -2));
        // The x 1 column was never given farmland, so only the stone floor lies under it and
        // nothing is planted there.
        assertEquals(Material.AIR, type(1, -2), "stone is not planted");
        Inventory menu = menu();
        // Using up the last seed clears the slot instead of leaving a stack with an amount of
        // zero.
        assertNull(menu.getItem(27));
        assertStack(Material.CARROT, 4, menu.getItem(28));
        assertEquals(6000 - 3, fuel(tractor));
    }

    @Test
    void withoutFuelNothingIsHarvestedOrPlanted() {
        // addLava is never called, so the tractor keeps the zero fuel it was created with. The two
        // intervals in 20 ticks change nothing.
        crop(-1, -2, RIPE);
        crop(0, -2, EMPTY);
        stock(27, 27, new ItemStack(Material.WHEAT_SEEDS, 5));

        server.tick(20);

        assertEquals(RIPE, age(-1, -2));
        assertEquals(Material.AIR, type(0, -2));
        Inventory menu = menu();
        assertNull(menu.getItem(0));
        assertStack(Material.WHEAT_SEEDS, 5, menu.getItem(27));
    }

    @Test
    void fullStorageKeepsRipeCropsAndNoSeedsPlantNothing() {
        addLava(player, tractor);
        crop(-1, -2, RIPE);
        crop(0, -2, EMPTY);
        // Every storage slot, 0 through 26, holds a full stack of stone, so the harvest has no
        // room to go. No seeds are stocked either.
        stock(0, 26, new ItemStack(Material.STONE, 64));

        server.tick(10);
        assertEquals(RIPE, age(-1, -2));
        assertEquals(6000, fuel(tractor), "an idle pass is free");

        // Emptying slot 0 makes room for the wheat. The empty spot stays bare because there are
        // still no seeds, yet the harvest alone costs the full 3.
        stock(0, 0, null);
        server.tick(10);
        assertEquals(0, age(-1, -2));
        assertEquals(Material.AIR, type(0, -2));
        assertEquals(6000 - 3, fuel(tractor));
    }

    /**
     * Farmland at (x, 63, z) with wheat of that age above it, or nothing above for EMPTY.
     */
    void crop(int x, int z, int age) {
        // The farmland replaces the stone floor at y 63, so the crop sits at y 64, the height
        // where the tractor works.
        world.getBlockAt(x, 63, z).setType(Material.FARMLAND);
        if (age == EMPTY) {
            return;
        }
        Block block = world.getBlockAt(x, 64, z);
        block.setType(Material.WHEAT);
        // getBlockData returns a copy, so the new age only takes effect once setBlockData writes
        // it back.
        Ageable data = (Ageable) block.getBlockData();
        data.setAge(age);
        block.setBlockData(data);
    }

    Material type(int x, int z) {
        return world.getBlockAt(x, 64, z).getType();
    }

    int age(int x, int z) {
        // The cast fails if the block is not ageable, for example air. The tests call it only
        // where wheat is expected.
        return ((Ageable) world.getBlockAt(x, 64, z).getBlockData()).getAge();
    }

    /**
     * Puts the item into menu slots from..to and closes the menu, which saves it.
     */
    void stock(int from, int to, ItemStack item) {
        // Each call opens the menu again. The slots are written into the open top inventory, and a
        // null item empties them.
        openMenu(player, tractor);
        for (int slot = from; slot <= to; slot++) {
            player.getOpenInventory().getTopInventory().setItem(slot, item);
        }
        // Closing the menu is the step that saves the contents to the tractor. Without it the tick
        // would see the old contents.
        player.closeInventory();
    }

    Inventory menu() {
        // The menu is opened again so that its slots show what the tractor has saved.
        openMenu(player, tractor);
        return player.getOpenInventory().getTopInventory();
    }
}
