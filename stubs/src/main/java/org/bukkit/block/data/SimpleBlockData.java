/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Block data that carries nothing but the material.
 */
public class SimpleBlockData implements BlockData {
    private final Material material;

    public SimpleBlockData(Material material) {
        this.material = material;
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public SimpleBlockData clone() {
        try {
            return (SimpleBlockData) super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }
}
