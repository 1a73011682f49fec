/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Block data of a crop. Ages outside 0 to the maximum are refused, as on a real server.
 */
public class SimpleAgeable extends SimpleBlockData implements Ageable {
    private final int maximumAge;
    private int age;

    public SimpleAgeable(Material material, int maximumAge) {
        super(material);
        this.maximumAge = maximumAge;
    }

    @Override
    public int getAge() {
        return age;
    }

    @Override
    public void setAge(int age) {
        if (age < 0 || age > maximumAge) {
            throw new IllegalArgumentException("Age " + age + " is outside 0-" + maximumAge);
        }
        this.age = age;
    }

    @Override
    public int getMaximumAge() {
        return maximumAge;
    }

    @Override
    public SimpleAgeable clone() {
        return (SimpleAgeable) super.clone();
    }
}
