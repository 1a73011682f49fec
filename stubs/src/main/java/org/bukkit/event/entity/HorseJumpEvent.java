/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Horse;

public class HorseJumpEvent extends EntityEvent {
    private float power;

    public HorseJumpEvent(Horse horse, float power) {
        super(horse);
        this.power = power;
    }

    @Override
    public Horse getEntity() {
        return (Horse) super.getEntity();
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }
}
