/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server with one default world, and the host that plays its part: it loads the plugin that
 * plugin.yml names, hands it commands and events, runs its scheduler by ticks and disables it at
 * stop. Physics, rendering, sound and networking are not rebuilt.
 */
public class Server {
    private final File folder;
    private final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private PrintStream out;

    /**
     * Plugins keep their data under folder/plugins.
     */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public List<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    /**
     * A key that is taken already is refused.
     */
    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /**
     * By name or alias, in any case.
     */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs a command line without its slash, such as "tractor small".
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Loads and enables the plugin that plugin.yml on the class path names: its main class gets
     * the data folder plugins/NAME, and its commands are reached by name and by alias.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml on the class path");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((commandName, settings) -> {
            List<String> aliases = settings == null ? List.of() : (List<String>) settings.getOrDefault("aliases", List.of());
            PluginCommand command = new PluginCommand(commandName, plugin);
            commands.put(commandName.toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
        });
        plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /**
     * Disables every plugin; their commands go with them. The world and its entities stay, so a
     * plugin loaded again finds what a restarted server would.
     */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
            commands.values().removeIf(command -> command.getPlugin() == plugin);
        }
        plugins.clear();
    }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            scheduler.tick();
        }
    }

    /**
     * The player stands at the default world's spawn, 0.5 64 0.5, facing south.
     */
    public Player join(String name, boolean op) {
        Player player = new Player(name, new Location(world, 0.5D, 64.0D, 0.5D));
        player.setOp(op);
        players.add(player);
        world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        world.removeEntity(player);
    }

    /**
     * Prints what a player or the console is sent as "[NAME] text", when the server has a console.
     */
    public void print(String name, String message) {
        if (out != null) {
            out.println("[" + name + "] " + ChatColor.stripColor(message));
        }
    }

    /**
     * The console: "NAME: tractor small" runs the command as player NAME, who joins as an operator
     * on first use; any other line runs as the console. Twenty ticks follow each line, and the end
     * of input stops the server.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.out = System.out;
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            int colon = line.indexOf(':');
            String name = colon < 0 ? "" : line.substring(0, colon).trim();
            if (!name.isEmpty() && !name.contains(" ")) {
                Player player = server.players.stream().filter(online -> online.getName().equals(name)).findFirst()
                        .orElseGet(() -> server.join(name, true));
                server.dispatchCommand(player, line.substring(colon + 1));
            } else if (!line.isBlank()) {
                server.dispatchCommand(server.console, line);
            }
            server.tick(20);
        }
        server.stop();
    }
}
