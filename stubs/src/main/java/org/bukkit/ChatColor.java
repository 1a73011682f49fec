/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

/**
 * Chat colours. Each one prints as the section sign and its code, as the client reads them.
 */
public enum ChatColor {
    DARK_GREEN('2'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Drops every colour or format code, so "\u00A7aHi" becomes "Hi".
     */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
