/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event.player;

import org.bukkit.Input;
import org.bukkit.entity.Player;

/**
 * Fired when a player's held movement keys change.
 */
public class PlayerInputEvent extends PlayerEvent {
    private final Input input;

    public PlayerInputEvent(Player player, Input input) {
        super(player);
        this.input = input;
    }

    public Input getInput() {
        return input;
    }
}
