/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A human: here only ever a player. Events that may come from either name this type.
 */
public abstract class HumanEntity extends Entity {
    protected HumanEntity(Location location) {
        super(location);
    }
}
