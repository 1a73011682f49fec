/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

public enum Sound {
    BLOCK_CHAIN_STEP,
    BLOCK_NOTE_BLOCK_BASS,
    ENTITY_MINECART_RIDING
}
