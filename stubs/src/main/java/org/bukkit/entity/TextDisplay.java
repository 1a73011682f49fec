/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;

/**
 * Keeps its text; how it is drawn keeps nothing.
 */
public class TextDisplay extends Display {
    public enum TextAlignment {
        CENTER
    }

    private String text;

    public TextDisplay(Location location) {
        super(location);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShadowed(boolean shadowed) {
    }

    public void setSeeThrough(boolean seeThrough) {
    }

    public void setDefaultBackground(boolean defaultBackground) {
    }

    public void setBackgroundColor(Color color) {
    }

    public void setTextOpacity(byte opacity) {
    }

    public void setAlignment(TextAlignment alignment) {
    }
}
