/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Transformation;

/**
 * An entity that only draws something. Everything it is given here is for the renderer, which is
 * not rebuilt, so these setters keep nothing.
 */
public abstract class Display extends Entity {
    public enum Billboard {
        CENTER
    }

    public static final class Brightness {
        private final int blockLight;
        private final int skyLight;

        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }
    }

    protected Display(Location location) {
        super(location);
    }

    public void setViewRange(float range) {
    }

    public void setTeleportDuration(int ticks) {
    }

    public void setDisplayWidth(float width) {
    }

    public void setDisplayHeight(float height) {
    }

    public void setBrightness(Brightness brightness) {
    }

    public void setTransformation(Transformation transformation) {
    }

    public void setBillboard(Billboard billboard) {
    }
}
