/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event;

/**
 * Base of every event. Cancellation is kept on each event; the server honours it where the
 * event's action can be stopped.
 */
public abstract class Event {
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
