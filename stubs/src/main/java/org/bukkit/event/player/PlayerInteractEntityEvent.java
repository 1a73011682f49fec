/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Fired when a player right-clicks an entity, once for each hand.
 */
public class PlayerInteractEntityEvent extends PlayerEvent {
    private final Entity clickedEntity;
    private final EquipmentSlot hand;

    public PlayerInteractEntityEvent(Player player, Entity clickedEntity) {
        this(player, clickedEntity, EquipmentSlot.HAND);
    }

    public PlayerInteractEntityEvent(Player player, Entity clickedEntity, EquipmentSlot hand) {
        super(player);
        this.clickedEntity = clickedEntity;
        this.hand = hand;
    }

    public Entity getRightClicked() {
        return clickedEntity;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
