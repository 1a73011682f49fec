/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

/**
 * What a recipe accepts in one slot of the crafting grid.
 */
public interface RecipeChoice {
    boolean test(ItemStack item);

    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(List<Material> choices) {
            if (choices.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            this.choices = List.copyOf(choices);
        }

        public List<Material> getChoices() {
            return choices;
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }
    }
}
