/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the server's ticks. A delay below one tick still waits for the next tick, and a
 * task scheduled while tasks run waits for a later tick.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(new BukkitTask(plugin, task, currentTick + Math.max(1L, delay), 0L));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new BukkitTask(plugin, task, currentTick + Math.max(1L, delay), Math.max(1L, period)));
    }

    public List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.getOwner() == plugin);
    }

    /**
     * One server tick: runs every task that is due, in the order they were scheduled.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.nextRun > currentTick || !tasks.contains(task)) {
                continue;
            }
            if (task.isRepeating()) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            task.task.run();
        }
    }

    private BukkitTask schedule(BukkitTask task) {
        tasks.add(task);
        return task;
    }
}
