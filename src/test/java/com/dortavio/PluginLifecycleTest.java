/*
 * Tests the plugin as a whole. On enable it writes the default config.yml, registers the tractor
 * command with a dortavio alias, schedules a repeating task and adds two crafting recipes. On stop
 * it saves tractors.yml, removes the tractor's model parts and drops the recipes. The command
 * tests cover permissions, argument counts, type names including kucuk and its Turkish-letter
 * spelling, reload, the language switch, tab completion and hiding the horse body from players.
 * Messages come back in English or Turkish depending on the language setting.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavio.i18n.Messages;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends PluginTestBase {
    /**
     * Recipe keys are namespaced under the plugin, so small_tractor here matches the key the
     * plugin registers.
     */
    private NamespacedKey key(String name) {
        return new NamespacedKey(plugin, name);
    }

    /**
     * Calls the completer directly, as if the player had typed /tractor followed by args. The last
     * arg is the word being completed.
     */
    private List<String> complete(Player player, String... args) {
        return server.getPluginCommand("tractor").tabComplete(player, "tractor", args);
    }

    @Test
    void enableRegistersEverythingAndDisableCleansUp() throws Exception {
        // Each getter is given a fallback that differs from the expected value (null, false, 0),
        // so a missing key fails the check instead of passing.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
        assertEquals("en", config.getString("language", null));
        assertTrue(config.getBoolean("crafting.enabled", false));
        assertEquals(6000, config.getInt("fuel.lava-bucket-units", 0));
        assertEquals(1, config.getInt("fuel.movement-cost", 0));
        assertEquals(3, config.getInt("fuel.work-cost", 0));
        assertEquals(10, config.getInt("tractor.work-interval-ticks", 0));
        assertEquals(0.11, config.getDouble("tractor.small.movement-speed", 0));
        assertEquals(3, config.getInt("tractor.small.work-width", 0));
        assertEquals(0.096, config.getDouble("tractor.big.movement-speed", 0));
        assertEquals(5, config.getInt("tractor.big.work-width", 0));
        // Both labels resolve to the same command object, so they share one executor and one tab
        // completer.
        assertSame(server.getPluginCommand("tractor"), server.getPluginCommand("dortavio"));
        assertTrue(server.getScheduler().getPendingTasks().stream().anyMatch(task -> task.getOwner() == plugin && task.isRepeating()));
        assertNotNull(server.getRecipe(key("small_tractor")));
        assertNotNull(server.getRecipe(key("big_tractor")));

        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "small");
        // server.stop disables the plugin. The file must exist afterwards, and the tractor's model
        // entities and both recipes must be gone.
        server.stop();
        assertTrue(new File(plugin.getDataFolder(), "tractors.yml").exists());
        assertTrue(parts(tractor).isEmpty());
        assertNull(server.getRecipe(key("small_tractor")));
        assertNull(server.getRecipe(key("big_tractor")));
    }

    @Test
    void commandCreatesTractorAtThePlayer() {
        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "big");
        assertEquals("Tractor created. Sneak-right-click it to open the GUI.", lastMessage(player));
        assertEquals("big", tractor.getPersistentDataContainer().get(plugin.tractorTypeKey(), PersistentDataType.STRING));
        // A new tractor starts with no fuel, its horse is invisible and it stands exactly where
        // the player stands.
        assertEquals(0, fuel(tractor));
        assertTrue(tractor.isInvisible());
        assertEquals(0.0, tractor.getLocation().distance(player.getLocation()), 1e-9);
        List<Entity> parts = parts(tractor);
        // A big tractor has two armor-stand seats, more than ten block displays and a single text
        // label.
        assertEquals(2, parts.stream().filter(ArmorStand.class::isInstance).count());
        assertTrue(parts.stream().filter(BlockDisplay.class::isInstance).count() > 10);
        assertEquals(List.of("Large Tractor"), parts.stream().filter(TextDisplay.class::isInstance)
                .map(label -> ChatColor.stripColor(((TextDisplay) label).getText())).toList());

        Player farmer = server.join("farmer", false);
        // This player is not an operator and holds only the tractor.small permission.
        farmer.addAttachment(plugin, "tractor.small", true);
        // Both spellings must be accepted as the small type, otherwise createTractor throws
        // because no new horse appears. This shows that matching ignores case and accepts the name
        // with or without Turkish letters.
        createTractor(farmer, "küçük");
        createTractor(farmer, "KUCUK");
        // A permission for the small type does not extend to the big one.
        server.dispatchCommand(farmer, "tractor big");
        assertEquals("You do not have permission to use this command.", lastMessage(farmer));
    }

    @Test
    void commandRefusesMistakes() {
        Player guest = server.join("guest", false);
        server.dispatchCommand(guest, "tractor small");
        assertEquals("You do not have permission to use this command.", lastMessage(guest));
        server.dispatchCommand(guest, "tractor reload");
        assertEquals("You do not have permission to use this command.", lastMessage(guest));
        Player player = server.join("steve", true);
        server.dispatchCommand(player, "tractor tank");
        assertEquals("Unknown tractor type. Use small/big.", lastMessage(player));
        server.dispatchCommand(player, "tractor");
        assertEquals("Usage: /dortavio <small|big|reload>", lastMessage(player));
        server.dispatchCommand(player, "tractor small big");
        assertEquals("Usage: /dortavio <small|big|reload>", lastMessage(player));
        // The console is refused before any type handling. Its only message is that refusal, and
        // no refused command above made a horse.
        server.dispatchCommand(server.getConsoleSender(), "tractor small");
        assertEquals(List.of("This command can only be used by players."), server.getConsoleSender().getMessages());
        assertTrue(tractors().isEmpty());
    }

    @Test
    void reloadReadsConfigAndRefreshesRecipes() throws Exception {
        Player player = server.join("steve", true);
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        // The edit relies on the file containing the exact text enabled: true and language: en,
        // which the defaults asserted in the first test supply.
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath())
                .replace("enabled: true", "enabled: false").replace("language: en", "language: tr"));
        server.dispatchCommand(player, "tractor reload");
        // The reply is already in Turkish, which shows that reload read the new language before
        // answering. The recipes go away because crafting is now off.
        assertEquals("DortaVio ayarları yenilendi.", lastMessage(player));
        assertNull(server.getRecipe(key("small_tractor")));
        assertNull(server.getRecipe(key("big_tractor")));
    }

    @Test
    void languageIsSavedAndUsedWithEnglishFallback() {
        Player player = server.join("steve", true);
        server.dispatchCommand(player, "dortavio language tr");
        // The language command replies in the new language and writes the choice to config.yml.
        assertEquals("Dil Türkçe olarak ayarlandı.", lastMessage(player));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
        assertEquals("tr", config.getString("language", null));
        server.dispatchCommand(player, "tractor language de");
        // de is not a supported code, so the usage line is shown, still in Turkish.
        assertEquals("Kullanım: /dortavio language <en|tr>", lastMessage(player));
        Player guest = server.join("guest", false);
        server.dispatchCommand(guest, "tractor language en");
        // Without permission the guest's attempt changes nothing, so the language stays tr.
        assertEquals("You do not have permission to use this command.", lastMessage(guest));
        assertEquals("tr", plugin.language());
        // An unknown key comes back unchanged, and a null language falls back to English.
        assertEquals("no.such.key", Messages.get("tr", "no.such.key"));
        assertEquals("Tractor placed.", Messages.get(null, "tractor.placed"));
    }

    @Test
    void tabCompletionOffersOnlyWhatTheSenderMayRun() {
        Player admin = server.join("steve", true);
        // An operator gets all six subcommands in this order. Matching by prefix ignores case, so
        // "B" gives both big and buyuk.
        assertEquals(List.of("small", "kucuk", "big", "buyuk", "reload", "language"), complete(admin, ""));
        assertEquals(List.of("big", "buyuk"), complete(admin, "B"));
        // The second word after language completes to the supported codes that match the prefix.
        assertEquals(List.of("tr"), complete(admin, "language", "t"));
        Player farmer = server.join("farmer", false);
        farmer.addAttachment(plugin, "tractor.small", true);
        // A player who holds only tractor.small sees only the small names and gets nothing after
        // language. A third argument gets nothing for anyone.
        assertEquals(List.of("small", "kucuk"), complete(farmer, ""));
        assertEquals(List.of(), complete(farmer, "language", ""));
        assertEquals(List.of(), complete(admin, "small", "x", "y"));
    }

    @Test
    void tractorHorsesAreHiddenFromPlayers() throws Exception {
        Player player = server.join("steve", true);
        Horse tractor = createTractor(player, "small");
        Player later = server.join("alex", false);
        // The horse stays hidden from a player who joins after the tractor was made, while the
        // model parts stay visible.
        assertFalse(later.canSee(tractor));
        assertTrue(parts(tractor).stream().allMatch(later::canSee));
        Horse second = createTractor(player, "small");
        restart();
        // The hiding is applied again after a restart for a player who is still online.
        assertFalse(player.canSee(second));
    }
}
