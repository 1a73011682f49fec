/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/**
 * A position in a world. Every read and write goes to the world, so two Block objects at the same
 * position always agree.
 */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getBlockData(x, y, z).getMaterial();
    }

    /**
     * Replaces the block with fresh data of the type, so a crop set here starts at age 0.
     */
    public void setType(Material type) {
        world.setBlockData(x, y, z, type.createBlockData());
    }

    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    public void setBlockData(BlockData data) {
        world.setBlockData(x, y, z, data);
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public boolean isPassable() {
        return !getType().isSolid();
    }

    /**
     * A ripe crop yields its produce and an unripe one nothing; any other block yields itself when
     * it has an item form. The tool does not change the result here.
     */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        Material type = getType();
        if (getBlockData() instanceof Ageable crop) {
            return crop.getAge() < crop.getMaximumAge() ? List.of() : List.of(new ItemStack(produce(type)));
        }
        return type.isItem() ? List.of(new ItemStack(type)) : List.of();
    }

    private static Material produce(Material crop) {
        return switch (crop) {
            case BEETROOTS -> Material.BEETROOT;
            case CARROTS -> Material.CARROT;
            case POTATOES -> Material.POTATO;
            case PUMPKIN_STEM -> Material.PUMPKIN_SEEDS;
            case MELON_STEM -> Material.MELON_SEEDS;
            case TORCHFLOWER_CROP -> Material.TORCHFLOWER;
            default -> crop;
        };
    }
}
