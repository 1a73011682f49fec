/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * An entity keeps its position, persistent data, invisibility and velocity; velocity is stored, not
 * applied. The name and the flags that only physics or rendering would use (gravity, silence,
 * persistence) keep nothing.
 * No entity rides another here, so passengers and vehicles are always empty.
 */
public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private Location location;
    private Vector velocity = new Vector(0.0D, 0.0D, 0.0D);
    private boolean invisible;
    private boolean dead;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public List<Entity> getPassengers() {
        return List.of();
    }

    public Entity getVehicle() {
        return null;
    }

    public boolean eject() {
        return false;
    }

    public void setCustomName(String customName) {
    }

    public void setCustomNameVisible(boolean visible) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPersistent(boolean persistent) {
    }
}
