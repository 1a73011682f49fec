/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;

/**
 * A horse keeps its health and inventory. AI, age, taming, style and jumping belong to mob
 * behaviour, which is not rebuilt, so those setters keep nothing.
 */
public class Horse extends Entity implements Damageable {
    public enum Style {
        NONE
    }

    private final HorseInventory inventory = new HorseInventory();
    private double maxHealth = 20.0D;
    private double health = 20.0D;

    public Horse(Location location) {
        super(location);
    }

    public HorseInventory getInventory() {
        return inventory;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
    }

    public void setNoDamageTicks(int ticks) {
    }

    public void setAI(boolean ai) {
    }

    public void setAdult() {
    }

    public void setTamed(boolean tamed) {
    }

    public void setJumpStrength(double strength) {
    }

    public void setStyle(Style style) {
    }
}
