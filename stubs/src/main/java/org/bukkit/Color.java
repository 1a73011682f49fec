/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

public final class Color {
    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }
}
