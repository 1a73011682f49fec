/*
 * Keeps each tractor's item storage, keyed by the tractor entity's UUID, in a 54-slot chest menu
 * and in tractors.yml. Slot contents live in a per-tractor cache that loads lazily from the YAML.
 * Each successful change made through saveInventory, addToStorage, moveIntoRange, takeSeed or
 * transferData is written back to the YAML and flushed to disk at once. The menu shows the cached
 * slots 0-44 plus a control bar that is drawn fresh each time. setTractorManager must run before
 * open or drawControls, because both read the tractor's type and fuel from it.
 */
package com.dortavio.gui;

import com.dortavio.DortaVioPlugin;
import com.dortavio.tractor.CropRegistry;
import com.dortavio.tractor.SeedUse;
import com.dortavio.tractor.TractorManager;
import com.dortavio.tractor.TractorType;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class TractorGuiService {
    // Slots 0-26 hold harvested items, 27-44 hold seeds, 45-53 form the control bar.
    public static final int INVENTORY_SIZE = 54;
    public static final int STORAGE_START = 0;
    public static final int STORAGE_END = 26;
    public static final int SEED_START = 27;
    public static final int SEED_END = 44;
    /**
     * The remaining control-bar slots 46-48 and 50-52 hold the blank filler pane drawn by
     * fillControlBar.
     */
    public static final int STATUS_SLOT = 45;
    public static final int FUEL_SLOT = 49;
    public static final int INFO_SLOT = 53;

    private final DortaVioPlugin plugin;
    private final File storageFile;
    /**
     * In-memory copy of tractors.yml, loaded once in the constructor. Entries live under
     * tractors.<uuid>.items.<slot>, and every save rewrites the whole file from this object.
     */
    private final YamlConfiguration storageConfig;
    /**
     * Cache of slot contents per tractor UUID, filled on first access by ensureData; an entry
     * stays until transferData removes it.
     */
    private final Map<UUID, TractorInventoryData> inventories = new HashMap<>();
    /**
     * Set after construction through setTractorManager. open and drawControls dereference it, so
     * it must be set before either runs.
     */
    private TractorManager tractorManager;

    public TractorGuiService(DortaVioPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = new File(plugin.getDataFolder(), "tractors.yml");
        this.storageConfig = YamlConfiguration.loadConfiguration(storageFile);
    }

    public void setTractorManager(TractorManager tractorManager) {
        this.tractorManager = tractorManager;
    }

    /**
     * Builds a new inventory on each call. The holder carries the tractor UUID so the menu can be
     * matched back to its storage.
     */
    public void open(Player player, Entity tractor) {
        UUID tractorId = tractor.getUniqueId();
        TractorType type = tractorManager.getType(tractor);
        TractorMenuHolder holder = new TractorMenuHolder(tractorId);
        Inventory inventory = Bukkit.createInventory(holder, INVENTORY_SIZE, ChatColor.DARK_GREEN + "DortaVio");
        holder.setInventory(inventory);
        TractorInventoryData data = ensureData(tractorId);

        // Only slots 0-44 come from storage. The control bar is drawn afterwards, so it never
        // comes from saved data.
        for (int slot = 0; slot <= SEED_END; slot++) {
            inventory.setItem(slot, data.get(slot));
        }
        drawControls(inventory, tractor);
        player.openInventory(inventory);
        player.sendMessage(ChatColor.GRAY + plugin.message("gui.storage"));
        // A tractor whose type is unknown still opens; only the type and seat line is skipped.
        if (type != null) {
            // The seat count is put in by a plain string replace of {seats} on the text that
            // message returns.
            player.sendMessage(ChatColor.GRAY + plugin.message("gui.type", "type", type.id())
                .replace("{seats}", String.valueOf(type.seats())));
        }
    }

    /**
     * Loads from the YAML only on first use. A tractor with no saved section gets empty data, so
     * this never returns null.
     */
    public TractorInventoryData ensureData(UUID tractorId) {
        return inventories.computeIfAbsent(tractorId, this::loadData);
    }

    /**
     * Moves storage from one UUID to another by copying the 45 storage and seed slots into fresh
     * data under the new id. The old YAML section is cleared before saveData writes the file, so a
     * single disk write records both the removal and the new entry. If from was never saved, the
     * target starts empty.
     */
    public void transferData(UUID from, UUID to) {
        TractorInventoryData source = ensureData(from);
        TractorInventoryData target = new TractorInventoryData();
        ItemStack[] contents = source.copyContents();
        for (int slot = 0; slot <= SEED_END; slot++) {
            target.set(slot, contents[slot]);
        }
        inventories.put(to, target);
        storageConfig.set("tractors." + from, null);
        inventories.remove(from);
        saveData(to, target);
    }

    /**
     * Copies slots 0-44 back from an open menu, ignores the control bar, and persists them.
     */
    public void saveInventory(UUID tractorId, Inventory inventory) {
        TractorInventoryData data = ensureData(tractorId);
        for (int slot = 0; slot <= SEED_END; slot++) {
            data.set(slot, inventory.getItem(slot));
        }
        saveData(tractorId, data);
    }

    /**
     * The filler pass must come first, because the three named items overwrite panes in its range.
     * Fuel is read from the tractor manager on every call, so redrawing shows the current value.
     */
    public void drawControls(Inventory inventory, Entity tractor) {
        fillControlBar(inventory);
        inventory.setItem(STATUS_SLOT, namedItem(Material.IRON_HOE,
            ChatColor.GREEN + plugin.message("gui.status"),
            List.of(ChatColor.GRAY + plugin.message("gui.status_lore"))));
        inventory.setItem(FUEL_SLOT, namedItem(Material.LAVA_BUCKET,
            ChatColor.GOLD + plugin.message("gui.fuel", "fuel", tractorManager.getFuel(tractor)),
            List.of(ChatColor.GRAY + plugin.message("gui.fuel_lore"))));
        inventory.setItem(INFO_SLOT, namedItem(Material.BOOK,
            ChatColor.AQUA + plugin.message("gui.info"),
            List.of(ChatColor.GRAY + plugin.message("gui.info_lore_1"),
                ChatColor.GRAY + plugin.message("gui.info_lore_2"))));
    }

    /**
     * Dry run of addToStorage. With mutate false the copy is never written into, so nothing
     * changes, and the result says whether every item fits in slots 0-26.
     */
    public boolean canFitStorage(UUID tractorId, Collection<ItemStack> items) {
        return addToSlots(ensureData(tractorId).copyContents(), items, STORAGE_START, STORAGE_END, false);
    }

    /**
     * All or nothing: if any item does not fully fit, storage stays as it was, nothing is saved,
     * and the caller gets no signal.
     */
    public void addToStorage(UUID tractorId, Collection<ItemStack> items) {
        TractorInventoryData data = ensureData(tractorId);
        ItemStack[] simulated = data.copyContents();
        if (!addToSlots(simulated, items, STORAGE_START, STORAGE_END, true)) {
            return;
        }
        for (int slot = STORAGE_START; slot <= STORAGE_END; slot++) {
            data.set(slot, simulated[slot]);
        }
        saveData(tractorId, data);
    }

    /**
     * Unlike addToStorage, a partial move counts as success: the part that fits is stored and
     * removed from source, and the rest stays in source. Example: moving 40 seeds into a range
     * whose only room is one stack of 60 with a limit of 64 moves 4 and leaves source at 36.
     * Returns false without saving when nothing moves, or when source is null, air or empty.
     */
    public boolean moveIntoRange(UUID tractorId, ItemStack source, int start, int end) {
        if (source == null || source.getType().isAir() || source.getAmount() <= 0) {
            return false;
        }
        TractorInventoryData data = ensureData(tractorId);
        ItemStack[] simulated = data.copyContents();
        ItemStack moving = source.clone();
        int before = moving.getAmount();

        // Slots are visited in order, so an empty slot early in the range is filled before a
        // matching partial stack further on.
        for (int slot = start; slot <= end && moving.getAmount() > 0; slot++) {
            ItemStack current = simulated[slot];
            if (current == null || current.getType().isAir()) {
                int amount = Math.min(moving.getMaxStackSize(), moving.getAmount());
                ItemStack placed = moving.clone();
                placed.setAmount(amount);
                simulated[slot] = placed;
                moving.setAmount(moving.getAmount() - amount);
            } else if (current.isSimilar(moving) && current.getAmount() < current.getMaxStackSize()) {
                int amount = Math.min(current.getMaxStackSize() - current.getAmount(), moving.getAmount());
                current.setAmount(current.getAmount() + amount);
                moving.setAmount(moving.getAmount() - amount);
            }
        }

        int moved = before - moving.getAmount();
        if (moved <= 0) {
            return false;
        }
        // The caller's stack is reduced in place, so the moved amount is not left in both places.
        source.setAmount(source.getAmount() - moved);
        // Only the target range is written back; slots outside it keep their current data.
        for (int slot = start; slot <= end; slot++) {
            data.set(slot, simulated[slot]);
        }
        saveData(tractorId, data);
        return true;
    }

    /**
     * Takes one item from the first seed slot whose item CropRegistry accepts as a seed and
     * returns it paired with the crop it grows. Non-seed items are skipped, and null means no seed
     * is left. A stack that drops to zero is stored as an empty slot.
     */
    public SeedUse takeSeed(UUID tractorId) {
        TractorInventoryData data = ensureData(tractorId);
        for (int slot = SEED_START; slot <= SEED_END; slot++) {
            ItemStack item = data.get(slot);
            if (item == null || !CropRegistry.isSeed(item.getType())) {
                continue;
            }
            Material crop = CropRegistry.cropForSeed(item.getType());
            item.setAmount(item.getAmount() - 1);
            data.set(slot, item.getAmount() <= 0 ? null : item);
            saveData(tractorId, data);
            return new SeedUse(item.getType(), crop);
        }
        return null;
    }

    /**
     * Re-serialises every cached tractor and then writes the file once more. A failed write is
     * only logged, and the in-memory state is kept.
     */
    public void save() {
        for (Map.Entry<UUID, TractorInventoryData> entry : inventories.entrySet()) {
            saveData(entry.getKey(), entry.getValue());
        }
        try {
            storageConfig.save(storageFile);
        } catch (IOException exception) {
            plugin.getLogger().warning(plugin.message("log.storage_all", "error", exception.getMessage()));
        }
    }

    /**
     * Keys that are not integers, or that fall outside 0-44, are ignored, so control-bar slots or
     * stray keys in the file never reach the data.
     */
    private TractorInventoryData loadData(UUID tractorId) {
        TractorInventoryData data = new TractorInventoryData();
        ConfigurationSection section = storageConfig.getConfigurationSection("tractors." + tractorId + ".items");
        if (section == null) {
            return data;
        }
        for (String key : section.getKeys(false)) {
            try {
                int slot = Integer.parseInt(key);
                if (slot >= 0 && slot <= SEED_END) {
                    data.set(slot, section.getItemStack(key));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return data;
    }

    private void saveData(UUID tractorId, TractorInventoryData data) {
        String base = "tractors." + tractorId + ".items";
        // Clearing the section first drops keys that were saved earlier but are no longer written.
        // Setting a slot to null then leaves no key for that slot.
        storageConfig.set(base, null);
        for (int slot = 0; slot <= SEED_END; slot++) {
            storageConfig.set(base + "." + slot, data.get(slot));
        }
        // An IOException is only logged. The YAML object still holds the change, so a later save
        // can write it.
        try {
            storageConfig.save(storageFile);
        } catch (IOException exception) {
            plugin.getLogger().warning(plugin.message("log.storage_one", "error", exception.getMessage()));
        }
    }

    // Works on a copy; writes back into contents only when mutate is set and everything fits.
    private boolean addToSlots(ItemStack[] contents, Collection<ItemStack> items, int start, int end, boolean mutate) {
        ItemStack[] working = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) {
            working[i] = contents[i] == null ? null : contents[i].clone();
        }
        // Items are placed one after another into the same working array, so later items see the
        // room already taken by earlier ones. The first item that cannot be placed in full ends
        // the call with false.
        for (ItemStack item : items) {
            // Example: slot 0 holds 60 wheat with a limit of 64 and the other slots are empty.
            // Adding 10 wheat tops slot 0 up to 64 and puts 6 in slot 1.
            ItemStack moving = item.clone();
            for (int slot = start; slot <= end && moving.getAmount() > 0; slot++) {
                ItemStack current = working[slot];
                if (current == null || current.getType().isAir()) {
                    int amount = Math.min(moving.getMaxStackSize(), moving.getAmount());
                    ItemStack placed = moving.clone();
                    placed.setAmount(amount);
                    working[slot] = placed;
                    moving.setAmount(moving.getAmount() - amount);
                } else if (current.isSimilar(moving) && current.getAmount() < current.getMaxStackSize()) {
                    int amount = Math.min(current.getMaxStackSize() - current.getAmount(), moving.getAmount());
                    current.setAmount(current.getAmount() + amount);
                    moving.setAmount(moving.getAmount() - amount);
                }
            }
            if (moving.getAmount() > 0) {
                return false;
            }
        }
        if (mutate) {
            // Copying into the caller's array is how addToStorage receives the placed items.
            System.arraycopy(working, 0, contents, 0, working.length);
        }
        return true;
    }

    private void fillControlBar(Inventory inventory) {
        // One filler stack is set into slots 45-53; the named items drawn after it replace three
        // of them.
        ItemStack filler = namedItem(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        for (int slot = STATUS_SLOT; slot < INVENTORY_SIZE; slot++) {
            inventory.setItem(slot, filler);
        }
    }

    /**
     * Sets the name and lore and hides attributes. If the material has no item meta, the plain
     * item is returned.
     */
    private ItemStack namedItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }
}
