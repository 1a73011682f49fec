/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

/**
 * The movement keys a player holds, as the client last reported them.
 */
public interface Input {
    boolean isForward();

    boolean isBackward();

    boolean isLeft();

    boolean isRight();

    boolean isJump();
}
