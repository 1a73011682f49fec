/*
 * Starts and stops the tractor plugin and gives other classes shared persistent-data keys and
 * translated messages. On enable it fills config defaults, resolves the language, and creates the
 * five keys. It then links the GUI service and tractor manager to each other, registers the
 * crafting recipes, the command and the listener, and starts a tick task. On disable it saves GUI
 * state, removes models and unregisters the recipes. Recipes must be registered after the manager
 * exists, because each recipe result comes from the manager's tractor item.
 */
package com.dortavio;

import com.dortavio.command.TractorCommand;
import com.dortavio.gui.TractorGuiListener;
import com.dortavio.gui.TractorGuiService;
import com.dortavio.i18n.Messages;
import com.dortavio.tractor.TractorManager;
import com.dortavio.tractor.TractorType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public final class DortaVioPlugin extends JavaPlugin {
    private NamespacedKey tractorTypeKey;
    private NamespacedKey tractorFuelKey;
    private NamespacedKey tractorModeKey;
    private NamespacedKey tractorInventoryKey;
    private NamespacedKey tractorModelOwnerKey;
    private String language;
    private TractorManager tractorManager;
    private TractorGuiService guiService;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        applyConfigDefaults();
        language = normalizeLanguage(getConfig().getString("language", "en"));
        tractorTypeKey = new NamespacedKey(this, "tractor_type");
        tractorFuelKey = new NamespacedKey(this, "tractor_fuel");
        tractorModeKey = new NamespacedKey(this, "tractor_mode");
        tractorInventoryKey = new NamespacedKey(this, "tractor_inventory");
        tractorModelOwnerKey = new NamespacedKey(this, "tractor_model_owner");
        // The service and manager need each other, so the service is built first and receives the
        // manager through a setter once the manager exists.
        guiService = new TractorGuiService(this);
        tractorManager = new TractorManager(this, guiService);
        guiService.setTractorManager(tractorManager);
        // This must follow the manager's creation, since registering a recipe calls
        // tractorManager.createTractorItem.
        refreshCraftingRecipes();

        TractorCommand command = new TractorCommand(this, tractorManager);
        getCommand("tractor").setExecutor(command);
        getCommand("tractor").setTabCompleter(command);
        getServer().getPluginManager().registerEvents(new TractorGuiListener(this, tractorManager, guiService), this);
        tractorManager.hideAllTractorsFromPlayers();
        // Calls the manager's tick once per server tick, starting one tick after enable.
        getServer().getScheduler().runTaskTimer(this, tractorManager::tick, 1L, 1L);
    }

    @Override
    public void onDisable() {
        // These fields are still null if onEnable stopped before creating them.
        if (guiService != null) {
            guiService.save();
        }
        if (tractorManager != null) {
            tractorManager.removeAllModels();
        }
        removeCraftingRecipes();
    }

    public NamespacedKey tractorTypeKey() {
        return tractorTypeKey;
    }

    public NamespacedKey tractorFuelKey() {
        return tractorFuelKey;
    }

    public NamespacedKey tractorModeKey() {
        return tractorModeKey;
    }

    public NamespacedKey tractorInventoryKey() {
        return tractorInventoryKey;
    }

    public NamespacedKey tractorModelOwnerKey() {
        return tractorModelOwnerKey;
    }

    public String message(String key) {
        return Messages.get(language, key);
    }

    /**
     * Replaces every "{placeholder}" in the translated text. For example, ("fuel.added", "fuel",
     * 6000) turns each "{fuel}" into "6000".
     */
    public String message(String key, String placeholder, Object value) {
        return message(key).replace("{" + placeholder + "}", String.valueOf(value));
    }

    public String language() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = normalizeLanguage(language);
        getConfig().set("language", this.language);
        saveConfig();
    }

    /**
     * Rereads the file, restores missing defaults and rebuilds the recipes, so a changed
     * crafting.enabled takes effect without a restart.
     */
    public void reloadPluginConfig() {
        reloadConfig();
        applyConfigDefaults();
        language = normalizeLanguage(getConfig().getString("language", "en"));
        refreshCraftingRecipes();
    }

    /**
     * Any value other than a case-insensitive "tr" becomes "en", including null: "TR" gives "tr"
     * and "de" gives "en".
     */
    private String normalizeLanguage(String value) {
        return "tr".equalsIgnoreCase(value) ? "tr" : "en";
    }

    /**
     * copyDefaults writes crafting.enabled: true into the file when it is missing, and the file is
     * saved on every call.
     */
    private void applyConfigDefaults() {
        getConfig().addDefault("crafting.enabled", true);
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Recipes are removed first, so turning crafting off drops the existing ones and turning it on
     * never registers a key twice.
     */
    public void refreshCraftingRecipes() {
        removeCraftingRecipes();
        if (getConfig().getBoolean("crafting.enabled", true)) {
            registerCraftingRecipes();
        }
    }

    private void removeCraftingRecipes() {
        getServer().removeRecipe(new NamespacedKey(this, "small_tractor"));
        getServer().removeRecipe(new NamespacedKey(this, "big_tractor"));
    }

    private void registerCraftingRecipes() {
        RecipeChoice.MaterialChoice logs = new RecipeChoice.MaterialChoice(logMaterials());
        registerTractorRecipe("small_tractor", TractorType.SMALL, logs, Material.IRON_BLOCK);
        registerTractorRecipe("big_tractor", TractorType.BIG, logs, Material.DIAMOND_BLOCK);
    }

    private void registerTractorRecipe(String keyName, TractorType type, RecipeChoice.MaterialChoice logs, Material blockMaterial) {
        NamespacedKey key = new NamespacedKey(this, keyName);
        getServer().removeRecipe(key);
        // The result item is built once, at registration, so crafted tractors match what
        // createTractorItem returned at that time.
        ShapedRecipe recipe = new ShapedRecipe(key, tractorManager.createTractorItem(type));
        // Logs fill the left column, hay sits in the centre, and the block fills the right column;
        // the top and bottom middle cells stay empty.
        recipe.shape("L B", "LHB", "L B");
        recipe.setIngredient('L', logs);
        recipe.setIngredient('H', Material.HAY_BLOCK);
        recipe.setIngredient('B', blockMaterial);
        getServer().addRecipe(recipe);
    }

    /**
     * Keeps only item materials whose names end in _LOG or _STEM, such as OAK_LOG,
     * STRIPPED_OAK_LOG or CRIMSON_STEM. The isItem check drops block-only entries such as
     * MELON_STEM.
     */
    private List<Material> logMaterials() {
        List<Material> logs = new ArrayList<>();
        for (Material material : Material.values()) {
            String name = material.name();
            if ((name.endsWith("_LOG") || name.endsWith("_STEM")) && material.isItem()) {
                logs.add(material);
            }
        }
        return logs;
    }
}
