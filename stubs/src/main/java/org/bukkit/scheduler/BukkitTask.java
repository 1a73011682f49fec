/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A task waiting in the scheduler. A period of 0 or less runs it once.
 */
public class BukkitTask {
    private final Plugin owner;
    final Runnable task;
    final long period;
    long nextRun;

    BukkitTask(Plugin owner, Runnable task, long nextRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isRepeating() {
        return period > 0;
    }
}
