package com.dortavio.tractor;

import java.util.Map;

import org.bukkit.Material;

/**
 * Maps each plantable seed to the crop block it grows into. The crops are the ones
 * TractorManager.isSupportedCrop harvests.
 */
public final class CropRegistry {
    private static final Map<Material, Material> CROPS_BY_SEED = Map.of(
        Material.WHEAT_SEEDS, Material.WHEAT,
        Material.BEETROOT_SEEDS, Material.BEETROOTS,
        Material.CARROT, Material.CARROTS,
        Material.POTATO, Material.POTATOES,
        Material.PUMPKIN_SEEDS, Material.PUMPKIN_STEM,
        Material.MELON_SEEDS, Material.MELON_STEM,
        Material.TORCHFLOWER_SEEDS, Material.TORCHFLOWER_CROP
    );

    private CropRegistry() {
    }

    public static boolean isSeed(Material material) {
        return CROPS_BY_SEED.containsKey(material);
    }

    /**
     * Returns null for a material that is not a seed.
     */
    public static Material cropForSeed(Material seed) {
        return CROPS_BY_SEED.get(seed);
    }
}
