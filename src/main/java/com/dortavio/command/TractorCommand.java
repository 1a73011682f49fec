/*
 * Handles the tractor command. Admins can reload the config or set the language to en or tr. Any
 * other single argument is read as a tractor type, and a player allowed to create that type gets
 * one spawned. Tab completion offers only the words the sender is allowed to use. Every path
 * returns true, so Bukkit never prints its own usage text.
 */
package com.dortavio.command;

import com.dortavio.DortaVioPlugin;
import com.dortavio.tractor.TractorManager;
import com.dortavio.tractor.TractorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class TractorCommand implements CommandExecutor, TabCompleter {
    private static final String ADMIN_PERMISSION = "dortavio.admin";

    private final DortaVioPlugin plugin;
    private final TractorManager tractorManager;

    public TractorCommand(DortaVioPlugin plugin, TractorManager tractorManager) {
        this.plugin = plugin;
        this.tractorManager = tractorManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // reload and language are matched before the argument is parsed as a tractor type.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!hasAdmin(sender)) {
                deny(sender);
                return true;
            }
            plugin.reloadPluginConfig();
            sender.sendMessage(ChatColor.GREEN + plugin.message("settings.reload"));
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("language")) {
            if (!hasAdmin(sender)) {
                deny(sender);
                return true;
            }
            // Only en or tr is accepted, in any case; setLanguage then lowercases it, so "TR" is
            // stored as "tr".
            if (!args[1].equalsIgnoreCase("en") && !args[1].equalsIgnoreCase("tr")) {
                sender.sendMessage(ChatColor.YELLOW + plugin.message("language.usage"));
                return true;
            }
            plugin.setLanguage(args[1]);
            sender.sendMessage(ChatColor.GREEN + plugin.message("language.set"));
            return true;
        }

        // This is reached with no arguments, with three or more, or with two arguments whose first
        // is not language.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.YELLOW + plugin.message("command.usage"));
            return true;
        }

        TractorType type = TractorType.fromArgument(args[0]);
        // A null type means the word named no tractor; completion offers small, kucuk, big and
        // buyuk.
        if (type == null) {
            sender.sendMessage(ChatColor.RED + plugin.message("command.unknown"));
            return true;
        }

        if (!canCreate(sender, type)) {
            deny(sender);
            return true;
        }

        // A console or command block that passes the permission check still gets the console.only
        // message, because spawnTractor needs a player.
        if (sender instanceof Player player) {
            tractorManager.spawnTractor(player, type);
            return true;
        }

        sender.sendMessage(plugin.message("console.only"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The language values are completed only for admins, and only in the second argument.
        if (args.length == 2 && args[0].equalsIgnoreCase("language") && hasAdmin(sender)) {
            return matching(args[1], List.of("en", "tr"));
        }
        if (args.length != 1) {
            return List.of();
        }

        List<String> values = new ArrayList<>();
        if (canCreate(sender, TractorType.SMALL)) {
            values.addAll(List.of("small", "kucuk"));
        }
        if (canCreate(sender, TractorType.BIG)) {
            values.addAll(List.of("big", "buyuk"));
        }
        if (hasAdmin(sender)) {
            values.addAll(List.of("reload", "language"));
        }
        return matching(args[0], values);
    }

    /**
     * Admins may create every type; anyone else needs the permission "tractor." followed by the
     * type's id.
     */
    private boolean canCreate(CommandSender sender, TractorType type) {
        return hasAdmin(sender) || sender.hasPermission("tractor." + type.id());
    }

    private boolean hasAdmin(CommandSender sender) {
        return sender.hasPermission(ADMIN_PERMISSION);
    }

    private void deny(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + plugin.message("command.no_permission"));
    }

    /**
     * Only the input is lowercased, since every candidate is already lowercase. "Bi" matches
     * "big", and empty input matches every candidate.
     */
    private List<String> matching(String input, List<String> values) {
        String prefix = input.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (value.startsWith(prefix)) {
                matches.add(value);
            }
        }
        return matches;
    }
}
