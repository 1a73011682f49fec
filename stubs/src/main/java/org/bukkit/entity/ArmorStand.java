/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * An armor stand. Its size, base plate, arms, collision and pickup only show in rendering or
 * physics, so those setters keep nothing.
 */
public class ArmorStand extends Entity {
    public ArmorStand(Location location) {
        super(location);
    }

    public void setSmall(boolean small) {
    }

    public void setMarker(boolean marker) {
    }

    public void setBasePlate(boolean basePlate) {
    }

    public void setArms(boolean arms) {
    }

    public void setCollidable(boolean collidable) {
    }

    public void setCanPickupItems(boolean canPickup) {
    }
}
