/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

/**
 * An entity with health.
 */
public interface Damageable {
    boolean isDead();

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();
}
