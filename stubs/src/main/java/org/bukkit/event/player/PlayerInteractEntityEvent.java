/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Fired when a player right-clicks an entity.
 */
public class PlayerInteractEntityEvent extends PlayerEvent {
    private final Entity clickedEntity;

    public PlayerInteractEntityEvent(Player player, Entity clickedEntity) {
        super(player);
        this.clickedEntity = clickedEntity;
    }

    public Entity getRightClicked() {
        return clickedEntity;
    }
}
