/*
 * Base class for the plugin tests. Before each test it creates a server in a new temporary folder,
 * lays a stone floor at y 63 from -20 to 20 and loads the plugin, and after each test it stops the
 * server. Its helpers act like a client: they fire interact, input and inventory-click events
 * through the plugin manager and send commands. Tractors and their parts are found by the plugin's
 * persistent data keys, and restart reloads the plugin in the same folder so that saved state can
 * be checked.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Input;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInputEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plugin loaded from plugin.yml, as a server would, on a stone
 * floor at y 63 from -20 to 20, so players and tractors stand at y 64. Each test gets its own
 * server folder.
 */
abstract class PluginTestBase {
    /**
     * JUnit gives each test a new folder, so no config.yml or tractors.yml carries over from one
     * test to the next. restart reuses the folder within a single test.
     */
    @TempDir
    Path folder;
    Server server;
    World world;
    DortaVioPlugin plugin;

    /**
     * The movement keys a driver holds.
     */
    record Keys(boolean isForward, boolean isBackward, boolean isLeft, boolean isRight, boolean isJump) implements Input {
    }

    /**
     * Only the forward key is held. It is the input that makes a tractor move, provided it has
     * fuel.
     */
    static final Keys FORWARD = new Keys(true, false, false, false, false);

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder.toFile());
        // The first world is the one the floor is laid in and the one the tractor lookups search.
        world = server.getWorlds().get(0);
        // The floor is laid before the plugin loads, so tractors created during the test stand at
        // y 64.
        fill(-20, 63, -20, 20, 63, 20, Material.STONE);
        plugin = (DortaVioPlugin) server.loadPlugin();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * The plugin field is replaced, so code after a restart must read plugin again and not rely on
     * a reference kept from earlier. Entities and the data folder survive the restart.
     */
    void restart() throws Exception {
        server.stop();
        plugin = (DortaVioPlugin) server.loadPlugin();
    }

    /**
     * Both corners are included. The floor runs from -20 to 20 on x and z, which makes 41 × 41 =
     * 1681 blocks.
     */
    void fill(int x1, int y1, int z1, int x2, int y2, int z2, Material material) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    world.getBlockAt(x, y, z).setType(material);
                }
            }
        }
    }

    void call(Event event) {
        // Listeners run before this call returns, so a caller can read isCancelled or other
        // results straight away.
        server.getPluginManager().callEvent(event);
    }

    String lastMessage(Player player) {
        List<String> messages = player.getMessages();
        // Returns null when no message has been sent. Colour codes are stripped from the text.
        return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /**
     * A horse counts as a tractor only if it carries the type string.
     */
    List<Horse> tractors() {
        return world.getEntities().stream()
                .filter(entity -> entity instanceof Horse && entity.getPersistentDataContainer().has(plugin.tractorTypeKey(), PersistentDataType.STRING))
                .map(Horse.class::cast).toList();
    }

    /**
     * Model parts of the tractor: seats, block displays and the label.
     */
    List<Entity> parts(Horse tractor) {
        return world.getEntities().stream()
                .filter(entity -> tractor.getUniqueId().toString().equals(entity.getPersistentDataContainer().get(plugin.tractorModelOwnerKey(), PersistentDataType.STRING)))
                .toList();
    }

    ArmorStand seat(Horse tractor) {
        // Throws if the tractor has no armor-stand seat.
        return (ArmorStand) parts(tractor).stream().filter(ArmorStand.class::isInstance).findFirst().orElseThrow();
    }

    int fuel(Horse tractor) {
        return tractor.getPersistentDataContainer().get(plugin.tractorFuelKey(), PersistentDataType.INTEGER);
    }

    /**
     * The type is checked first, so a null item fails on that check instead of throwing on
     * getAmount.
     */
    static void assertStack(Material type, int amount, ItemStack item) {
        assertEquals(type, item == null ? null : item.getType());
        assertEquals(amount, item.getAmount());
    }

    /**
     * An operator runs /tractor TYPE, standing at the spawn, and the new tractor is returned.
     */
    Horse createTractor(Player player, String type) {
        // The new tractor is the one that was missing before the command ran. The call throws if
        // the command made no horse.
        List<Horse> before = tractors();
        server.dispatchCommand(player, "tractor " + type);
        return tractors().stream().filter(tractor -> !before.contains(tractor)).findFirst().orElseThrow();
    }

    void mount(Player player, Entity clicked) {
        // A plain right-click, since the player is not sneaking, which mounts the player instead
        // of opening the menu.
        call(new PlayerInteractEntityEvent(player, clicked));
    }

    void keys(Player player, Keys keys) {
        call(new PlayerInputEvent(player, keys));
    }

    /**
     * Sneak-right-clicks the tractor, so its menu opens.
     */
    void openMenu(Player player, Entity clicked) {
        // Sneaking is turned on only for this one event and then reset, so that later calls to
        // mount are still plain clicks.
        player.setSneaking(true);
        call(new PlayerInteractEntityEvent(player, clicked));
        player.setSneaking(false);
    }

    InventoryClickEvent click(Player player, int rawSlot, ClickType click) {
        // -1 means no hotbar key. MenuTest builds its own event when it needs a number-key swap.
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, click, -1);
        call(event);
        return event;
    }

    /**
     * Puts one lava bucket into the tractor through its menu's fuel slot.
     */
    void addLava(Player player, Horse tractor) {
        openMenu(player, tractor);
        // One lava bucket on the cursor clicked onto fuel slot 49 sets the fuel to 6000, as
        // MenuTest shows. The menu is then closed so that the next step starts without an open
        // inventory.
        player.setItemOnCursor(new ItemStack(Material.LAVA_BUCKET));
        click(player, 49, ClickType.LEFT);
        player.closeInventory();
    }
}
