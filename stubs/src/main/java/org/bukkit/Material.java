/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.SimpleAgeable;
import org.bukkit.block.data.SimpleBlockData;

/**
 * The blocks and items this project and its tests use. A stack size of 0 marks a block that has
 * no item form, and a maximum age above 0 marks a crop that grows through ages 0 to that age.
 */
public enum Material {
    AIR(0, false),
    STONE(64, true),
    DIRT(64, true),
    FARMLAND(64, true),
    BARRIER(64, true),
    LIGHT(64, false),
    HAY_BLOCK(64, true),
    IRON_BLOCK(64, true),
    DIAMOND_BLOCK(64, true),
    OAK_LOG(64, true),
    SPRUCE_LOG(64, true),
    BIRCH_LOG(64, true),
    STRIPPED_OAK_LOG(64, true),
    CRIMSON_STEM(64, true),
    WARPED_STEM(64, true),
    MUSHROOM_STEM(64, true),
    DEEPSLATE_BRICKS(64, true),
    REDSTONE_BLOCK(64, true),
    RED_TERRACOTTA(64, true),
    BLACK_CONCRETE(64, true),
    GRAY_CONCRETE(64, true),
    GREEN_CONCRETE(64, true),
    LIGHT_GRAY_CONCRETE(64, true),
    LIME_CONCRETE(64, true),
    ORANGE_CONCRETE(64, true),
    RED_CONCRETE(64, true),
    WHITE_CONCRETE(64, true),
    YELLOW_CONCRETE(64, true),
    GRAY_STAINED_GLASS_PANE(64, true),
    WHEAT(64, false, 7),
    BEETROOTS(0, false, 3),
    CARROTS(0, false, 7),
    POTATOES(0, false, 7),
    PUMPKIN_STEM(0, false, 7),
    MELON_STEM(0, false, 7),
    TORCHFLOWER_CROP(0, false, 1),
    TORCHFLOWER(64, false),
    WHEAT_SEEDS(64, false),
    BEETROOT_SEEDS(64, false),
    CARROT(64, false),
    POTATO(64, false),
    PUMPKIN_SEEDS(64, false),
    MELON_SEEDS(64, false),
    TORCHFLOWER_SEEDS(64, false),
    BEETROOT(64, false),
    BOOK(64, false),
    BUCKET(16, false),
    LAVA_BUCKET(1, false),
    IRON_HOE(1, false),
    SADDLE(1, false);

    private final int maxStackSize;
    private final boolean solid;
    private final int maximumAge;

    Material(int maxStackSize, boolean solid) {
        this(maxStackSize, solid, 0);
    }

    Material(int maxStackSize, boolean solid, int maximumAge) {
        this.maxStackSize = maxStackSize;
        this.solid = solid;
        this.maximumAge = maximumAge;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /**
     * A solid block stops movement; crops, flowers and light blocks do not.
     */
    public boolean isSolid() {
        return solid;
    }

    public boolean isItem() {
        return maxStackSize > 0;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Crops get data that carries their age, starting at 0.
     */
    public BlockData createBlockData() {
        return maximumAge > 0 ? new SimpleAgeable(this, maximumAge) : new SimpleBlockData(this);
    }
}
