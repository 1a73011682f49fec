/*
 * Immutable record pairing a seed Material with a crop Material.
 */
package com.dortavio.tractor;

import org.bukkit.Material;

public record SeedUse(Material seed, Material crop) {
}
