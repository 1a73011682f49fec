/*
 * Runs tractors as invisible, motionless, tagged horses, each with fuel, mode and type kept in
 * persistent data, plus a model of armor-stand seats, block displays and a text label that is
 * moved to follow the horse. Riders are not passengers: mountTractor records them in maps keyed by
 * player ID, and each tick() teleports them to their seat positions. handleInput stores key state
 * from the seat-0 rider, and tick() turns it into steering and ground-following teleports that
 * cost fuel. Every work interval, ripe crops behind the tractor are harvested into its storage and
 * seeds from storage are planted on empty farmland. Items carry the same keys plus a storage link,
 * so a tractor can be turned into an item and placed again.
 */
package com.dortavio.tractor;

import com.dortavio.DortaVioPlugin;
import com.dortavio.gui.TractorGuiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Input;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TractorManager {
    /**
     * Largest rise in blocks that one move may climb; tryMoveTractor rejects any target higher
     * than this above the current position, so a one-block step passes and a two-block wall does
     * not.
     */
    private static final double MAX_STEP_HEIGHT = 1.0D;

    /**
     * Applied at spawn and restored by protectTractor on every tick.
     */
    private static final double TRACTOR_MAX_HEALTH = 1024.0D;

    private final DortaVioPlugin plugin;
    private final TractorGuiService guiService;
    /**
     * Tractor ID to the UUIDs of its model entities, in a fixed order: one armor stand per seat
     * offset, then one block display per model part in list order, then the text label last.
     * updateModel and seatEntities find each part by this index.
     */
    private final Map<UUID, List<UUID>> modelParts = new HashMap<>();
    /**
     * Latest key state keyed by tractor ID, written only for the rider in seat 0 and read each
     * tick by applyStoredInput and playEngineSound.
     */
    private final Map<UUID, TractorInput> inputs = new HashMap<>();
    /**
     * Steering heading per tractor in degrees, changed by 4 per tick while turning and not wrapped
     * into a range; the sine and cosine in applyStoredInput accept any angle.
     */
    private final Map<UUID, Float> driveYaw = new HashMap<>();
    /**
     * Tractor position at its last farm-work pass; handleFarmWork works along the path from here
     * to the current position.
     */
    private final Map<UUID, Location> lastWorkLocations = new HashMap<>();
    /**
     * Player ID to tractor ID; the only record of who is mounted, used for seat counts, driver
     * lookup and seat syncing.
     */
    private final Map<UUID, UUID> playerToTractor = new HashMap<>();
    /**
     * Seat index per mounted player, matching the order of seatOffsets; index 0 is the driver seat
     * whose input is stored.
     */
    private final Map<UUID, Integer> playerToSeatIndex = new HashMap<>();
    /**
     * Look direction reported through updateMountedView and applied when the rider is teleported
     * to a seat, so the camera keeps the player's own heading instead of the tractor's.
     */
    private final Map<UUID, Float> playerViewYaw = new HashMap<>();
    private final Map<UUID, Float> playerViewPitch = new HashMap<>();
    /**
     * Counts tick() calls; taken modulo the work interval and the engine-sound periods to spread
     * those actions over time.
     */
    private int ticks;

    public TractorManager(DortaVioPlugin plugin, TractorGuiService guiService) {
        this.plugin = plugin;
        this.guiService = guiService;
    }

    /**
     * Creates a fresh tractor at the player's feet with no fuel, harvest mode and no linked
     * storage, then confirms it to the player.
     */
    public void spawnTractor(Player player, TractorType type) {
        spawnTractor(player.getLocation(), type, 0, TractorMode.HARVEST, null);
        player.sendMessage(ChatColor.GREEN + plugin.message("tractor.created"));
    }

    /**
     * Spawns the horse, makes it still, invisible and silent with gravity, AI and jumping off,
     * tags it with type, fuel and mode, links or creates its storage and builds its model. The
     * keys must be written before spawnModel, which reads the type back from them.
     */
    public Horse spawnTractor(Location location, TractorType type, int fuel, TractorMode mode, UUID storedInventoryId) {
        Horse horse = (Horse) location.getWorld().spawnEntity(location, EntityType.HORSE);
        horse.setGravity(false);
        horse.setAI(false);
        horse.setSilent(true);
        horse.setPersistent(true);
        horse.setInvulnerable(false);
        horse.setInvisible(true);
        horse.setAdult();
        horse.setTamed(true);
        horse.setJumpStrength(0.0D);
        horse.setStyle(Horse.Style.NONE);
        horse.getInventory().setArmor(null);
        horse.setMaxHealth(TRACTOR_MAX_HEALTH);
        horse.setHealth(TRACTOR_MAX_HEALTH);
        horse.setCustomName(displayName(type));
        horse.setCustomNameVisible(false);

        PersistentDataContainer data = horse.getPersistentDataContainer();
        data.set(plugin.tractorTypeKey(), PersistentDataType.STRING, type.id());
        // Negative fuel from an item is stored as zero.
        data.set(plugin.tractorFuelKey(), PersistentDataType.INTEGER, Math.max(0, fuel));
        data.set(plugin.tractorModeKey(), PersistentDataType.STRING, mode.name());
        // A tractor placed from an item hands its old storage ID and the new horse's ID to
        // transferData; a brand-new tractor gets ensureData for its own ID instead.
        if (storedInventoryId != null) {
            guiService.transferData(storedInventoryId, horse.getUniqueId());
        } else {
            guiService.ensureData(horse.getUniqueId());
        }
        // Rewrites the mode key and reapplies the hidden type name.
        setMode(horse, mode);
        spawnModel(horse);
        return horse;
    }

    /**
     * Builds an item from a live tractor with its type, fuel, mode and its UUID as storage link;
     * an entity without a known type yields a plain saddle.
     */
    public ItemStack createTractorItem(Entity tractor) {
        TractorType type = getType(tractor);
        if (type == null) {
            return new ItemStack(Material.SADDLE);
        }
        return createTractorItem(type, getFuel(tractor), getMode(tractor), tractor.getUniqueId());
    }

    /**
     * Item for a new tractor: zero fuel, harvest mode, no storage link.
     */
    public ItemStack createTractorItem(TractorType type) {
        return createTractorItem(type, 0, TractorMode.HARVEST, null);
    }

    /**
     * Item of the type's material whose persistent data uses the same keys as the entity, so
     * placeTractorItem can read them back. If the item has no meta, it is returned bare and
     * isTractorItem will reject it.
     */
    private ItemStack createTractorItem(TractorType type, int fuel, TractorMode mode, UUID storedInventoryId) {
        ItemStack item = new ItemStack(type.itemMaterial());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(displayName(type));
            meta.setLore(List.of(
                    ChatColor.GRAY + plugin.message("item.vehicle"),
                    ChatColor.GRAY + plugin.message("item.fuel", "fuel", fuel),
                    ChatColor.GRAY + plugin.message("item.auto"),
                    ChatColor.DARK_GRAY + plugin.message("item.place")
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            PersistentDataContainer data = meta.getPersistentDataContainer();
            data.set(plugin.tractorTypeKey(), PersistentDataType.STRING, type.id());
            data.set(plugin.tractorFuelKey(), PersistentDataType.INTEGER, fuel);
            data.set(plugin.tractorModeKey(), PersistentDataType.STRING, mode.name());
            // The inventory key holds the tractor's UUID, which placeTractorItem later passes to
            // spawnTractor so storage follows the item.
            if (storedInventoryId != null) {
                data.set(plugin.tractorInventoryKey(), PersistentDataType.STRING, storedInventoryId.toString());
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Only checks that a string is stored under the type key; whether it names a real type is
     * decided in placeTractorItem.
     */
    public boolean isTractorItem(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return false;
        }
        return item.getItemMeta().getPersistentDataContainer().has(plugin.tractorTypeKey(), PersistentDataType.STRING);
    }

    /**
     * Reads the item's keys back and spawns the tractor: null for a non-tractor item or unknown
     * type, fuel 0 when missing, HARVEST for a missing or unknown mode, and no storage link when
     * the UUID text cannot be parsed.
     */
    public Horse placeTractorItem(Player player, ItemStack item, Location spawnLocation) {
        if (!isTractorItem(item)) {
            return null;
        }
        PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
        TractorType type = TractorType.fromArgument(data.get(plugin.tractorTypeKey(), PersistentDataType.STRING));
        if (type == null) {
            return null;
        }
        int fuel = data.getOrDefault(plugin.tractorFuelKey(), PersistentDataType.INTEGER, 0);
        TractorMode mode = TractorMode.HARVEST;
        String modeName = data.get(plugin.tractorModeKey(), PersistentDataType.STRING);
        if (modeName != null) {
            try {
                mode = TractorMode.valueOf(modeName);
            } catch (IllegalArgumentException ignored) {
                mode = TractorMode.HARVEST;
            }
        }
        UUID storedInventoryId = null;
        String storedInventoryIdText = data.get(plugin.tractorInventoryKey(), PersistentDataType.STRING);
        if (storedInventoryIdText != null) {
            try {
                storedInventoryId = UUID.fromString(storedInventoryIdText);
            } catch (IllegalArgumentException ignored) {
                storedInventoryId = null;
            }
        }
        // The passed location is changed in place to face the player's yaw with level pitch.
        spawnLocation.setYaw(player.getLocation().getYaw());
        spawnLocation.setPitch(0.0F);
        return spawnTractor(spawnLocation, type, fuel, mode, storedInventoryId);
    }

    /**
     * One simulation step over every entity in every loaded world. For each live tractor the order
     * matters: seat limits are enforced before input moves the horse, the model and riders are
     * positioned after the move so they follow it in the same step, and farm work runs only every
     * workIntervalTicks calls.
     */
    public void tick() {
        ticks++;
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Horse horse && isTractor(horse)) {
                    if (horse.isDead() || !horse.isValid()) {
                        // Maps and model are cleared before removal, while the horse still
                        // resolves as a tractor.
                        cleanupTractor(horse);
                        horse.remove();
                    } else {
                        protectTractor(horse);
                        horse.setSilent(true);
                        horse.setCustomNameVisible(false);
                        // Any velocity is zeroed so the horse only moves through the teleports in
                        // tryMoveTractor.
                        horse.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
                        enforceSeatLimit(horse);
                        applyStoredInput(horse);
                        updateModel(horse);
                        syncMountedPlayers(horse);
                        playEngineSound(horse);
                        // With the default interval of 10, work runs on calls 10, 20, 30 and so
                        // on.
                        if (ticks % workIntervalTicks() == 0) {
                            handleFarmWork(horse);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any entity carrying a type string counts; tick() and findTractorById add the Horse check
     * themselves.
     */
    public boolean isTractor(Entity entity) {
        return entity != null && entity.getPersistentDataContainer().has(plugin.tractorTypeKey(), PersistentDataType.STRING);
    }

    /**
     * Null for a null entity or a missing key; otherwise whatever fromArgument returns for the
     * stored string.
     */
    public TractorType getType(Entity entity) {
        if (entity == null) {
            return null;
        }
        String raw = entity.getPersistentDataContainer().get(plugin.tractorTypeKey(), PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        return TractorType.fromArgument(raw);
    }

    /**
     * Falls back to HARVEST for a null entity, a missing key, or a string that matches no
     * TractorMode constant.
     */
    public TractorMode getMode(Entity entity) {
        if (entity == null) {
            return TractorMode.HARVEST;
        }
        String raw = entity.getPersistentDataContainer().get(plugin.tractorModeKey(), PersistentDataType.STRING);
        if (raw == null) {
            return TractorMode.HARVEST;
        }
        try {
            return TractorMode.valueOf(raw);
        } catch (IllegalArgumentException e) {
            return TractorMode.HARVEST;
        }
    }

    /**
     * The entity must not be null. The name only shows the type, so for a typed entity it is reset
     * to the same hidden value.
     */
    public void setMode(Entity entity, TractorMode mode) {
        entity.getPersistentDataContainer().set(plugin.tractorModeKey(), PersistentDataType.STRING, mode.name());
        TractorType type = getType(entity);
        if (type != null) {
            entity.setCustomName(displayName(type));
            entity.setCustomNameVisible(false);
        }
    }

    /**
     * Zero when the entity is null or has no fuel key.
     */
    public int getFuel(Entity entity) {
        if (entity == null) {
            return 0;
        }
        Integer fuel = entity.getPersistentDataContainer().get(plugin.tractorFuelKey(), PersistentDataType.INTEGER);
        return fuel == null ? 0 : fuel;
    }

    /**
     * Result is clamped at zero, so adding a negative amount larger than the tank leaves 0.
     */
    public void addFuel(Entity entity, int amount) {
        setFuel(entity, Math.max(0, getFuel(entity) + amount));
    }

    /**
     * Example: fuel 2 and a cost of 3 gives max(0, -1) = 0.
     */
    public void consumeFuel(Entity entity, int amount) {
        setFuel(entity, Math.max(0, getFuel(entity) - amount));
    }

    /**
     * Fixed labels, not taken from plugin.message; every mode other than HARVEST gets the second
     * one.
     */
    public String modeLabel(TractorMode mode) {
        return mode == TractorMode.HARVEST ? "Hasat" : "Ekim";
    }

    /**
     * Seats a player on the tractor behind any clicked part: the horse, a seat, a model part, or
     * an entity riding one of them. It fails when the rider count reaches type.seats() or when no
     * seat index is free, records the seat, starts the view at the tractor's heading, and syncs so
     * the player is teleported into the seat right away.
     */
    public void mountTractor(Player player, Entity target) {
        Horse tractor = resolveTractor(target);
        if (tractor == null) {
            return;
        }
        TractorType type = getType(tractor);
        if (type == null) {
            return;
        }
        if (countMountedPlayers(tractor) >= type.seats()) {
            player.sendMessage(ChatColor.RED + plugin.message("tractor.no_seat"));
            return;
        }
        int seatIndex = nextAvailableSeatIndex(tractor);
        if (seatIndex < 0) {
            player.sendMessage(ChatColor.RED + plugin.message("tractor.no_seat"));
            return;
        }
        playerToTractor.put(player.getUniqueId(), tractor.getUniqueId());
        playerToSeatIndex.put(player.getUniqueId(), seatIndex);
        playerViewYaw.put(player.getUniqueId(), tractor.getLocation().getYaw());
        playerViewPitch.put(player.getUniqueId(), 0.0F);
        // Keeps a heading left from earlier driving; only a tractor never driven takes its current
        // yaw.
        driveYaw.putIfAbsent(tractor.getUniqueId(), tractor.getLocation().getYaw());
        if (seatIndex == 0) {
            // A new driver starts with no stored keys, so the tractor stays still until
            // handleInput reports fresh input.
            inputs.remove(tractor.getUniqueId());
        }
        syncMountedPlayers(tractor);
    }

    /**
     * Checks only the mapping, not the player's actual position.
     */
    public boolean isMounted(Player player) {
        return playerToTractor.containsKey(player.getUniqueId());
    }

    /**
     * Stores the look direction of a mounted player for syncMountedPlayers; calls for unmounted
     * players are ignored.
     */
    public void updateMountedView(Player player, Location location) {
        UUID playerId = player.getUniqueId();
        if (!playerToTractor.containsKey(playerId)) {
            return;
        }
        playerViewYaw.put(playerId, location.getYaw());
        playerViewPitch.put(playerId, location.getPitch());
    }

    /**
     * Returns true whenever the player was mapped, even if the tractor can no longer be found; in
     * that case nothing is teleported or renumbered.
     */
    public boolean dismountPlayer(Player player) {
        UUID tractorId = unmapPlayer(player);
        if (tractorId == null) {
            return false;
        }
        Horse tractor = findTractorById(tractorId);
        if (tractor == null) {
            return true;
        }
        // Remaining riders are renumbered from 0, so a passenger in seat 1 becomes the driver when
        // seat 0 leaves.
        normalizeSeatOrder(tractor);
        Location exit = tractor.getLocation().clone();
        float yaw = exit.getYaw();
        // (cos, 0, sin) is the same right-hand vector updateModel uses; at yaw 0 it is (1, 0, 0),
        // so the exit point is 1.4 blocks to the tractor's side and 1.15 blocks up.
        double radians = Math.toRadians(yaw);
        Vector direction = new Vector(Math.cos(radians), 0.0D, Math.sin(radians));
        exit.add(direction.getX() * 1.4D, 1.15D, direction.getZ() * 1.4D);
        exit.setYaw(yaw);
        exit.setPitch(0.0F);
        player.teleport(exit);
        // Clears fall distance and motion so the short drop from the exit point does no damage and
        // the rider does not keep moving.
        player.setFallDistance(0.0F);
        player.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
        return true;
    }

    /**
     * Same bookkeeping as dismountPlayer without moving the player.
     */
    public void clearMountedPlayer(Player player) {
        UUID tractorId = unmapPlayer(player);
        if (tractorId != null) {
            Horse tractor = findTractorById(tractorId);
            if (tractor != null) {
                normalizeSeatOrder(tractor);
            }
        }
    }

    /**
     * Stores the key state of the seat-0 rider under the tractor's ID; riders in other seats are
     * ignored.
     */
    public void handleInput(Player player, Input input) {
        UUID tractorId = playerToTractor.get(player.getUniqueId());
        Horse tractor = tractorId == null ? null : findTractorById(tractorId);
        if (tractor == null) {
            inputs.remove(player.getUniqueId());
            return;
        }
        // A player with no recorded seat is treated as being in seat 0.
        int seatIndex = playerToSeatIndex.getOrDefault(player.getUniqueId(), 0);
        if (seatIndex != 0) {
            return;
        }
        // Each call replaces the previous snapshot; applyStoredInput keeps reusing it every tick
        // until the next call.
        inputs.put(tractor.getUniqueId(), new TractorInput(
                input.isForward(),
                input.isBackward(),
                input.isLeft(),
                input.isRight(),
                input.isJump()
        ));
    }

    /**
     * Drops the tracked part list and removes every listed entity found; a tractor with no tracked
     * list is left alone. Each part scans all entities of every world.
     */
    public void removeModel(Entity tractor) {
        List<UUID> partIds = modelParts.remove(tractor.getUniqueId());
        if (partIds == null) {
            return;
        }
        for (World world : plugin.getServer().getWorlds()) {
            for (UUID partId : partIds) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getUniqueId().equals(partId)) {
                        entity.remove();
                        // The UUID matched, so the scan of this world for this part stops.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes every entity carrying the model-owner key, whatever tractor it belongs to, then
     * forgets all part lists; the next updateModel for a live tractor finds no list and respawns
     * its model.
     */
    public void removeAllModels() {
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getPersistentDataContainer().has(plugin.tractorModelOwnerKey(), PersistentDataType.STRING)) {
                    entity.remove();
                }
            }
        }
        modelParts.clear();
    }

    /**
     * Hides only the horses. Seats, model parts and the label stay visible, since players click
     * and hit the tractor through them.
     */
    public void hideAllTractorsFromPlayers() {
        // Applies to players online and tractors existing at the time of the call.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            for (World world : plugin.getServer().getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    if (entity instanceof Horse horse && isTractor(horse)) {
                        player.hideEntity(plugin, horse);
                    }
                }
            }
        }
    }

    public void clearMountEquipment(Entity horse) {
    }

    public void keepMountStanding(Entity horse) {
    }

    /**
     * Raw write with no clamping; addFuel and consumeFuel clamp before calling it.
     */
    private void setFuel(Entity entity, int amount) {
        entity.getPersistentDataContainer().set(plugin.tractorFuelKey(), PersistentDataType.INTEGER, amount);
    }

    /**
     * Leaves the horse damageable but lifts max health back to 1024 if it was lowered, refills
     * health on every tick and gives a 20-tick damage immunity window.
     */
    private void protectTractor(Horse horse) {
        horse.setInvulnerable(false);
        if (horse.getMaxHealth() < TRACTOR_MAX_HEALTH) {
            horse.setMaxHealth(TRACTOR_MAX_HEALTH);
        }
        if (horse.getHealth() < horse.getMaxHealth()) {
            horse.setHealth(horse.getMaxHealth());
        }
        horse.setNoDamageTicks(20);
    }

    /**
     * Moves the tractor one step from the stored keys. It needs any online mapped rider, stored
     * input and a known type. Jump or empty fuel holds it still; left and right turn 4 degrees per
     * tick; forward adds 1 and backward subtracts 0.45. The step length is the smaller of
     * configured and built-in speed times that factor, so with speed 0.3 forward moves 0.3 blocks
     * and backward 0.135 blocks back.
     */
    private void applyStoredInput(Horse horse) {
        Player driver = findDriver(horse);
        if (driver == null) {
            return;
        }
        TractorInput input = inputs.get(horse.getUniqueId());
        if (input == null) {
            return;
        }
        TractorType type = getType(horse);
        if (type == null) {
            return;
        }
        // Jump acts as a brake even when forward is held.
        if (input.jump() || getFuel(horse) <= 0) {
            horse.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
            return;
        }

        float activeYaw = driveYaw.getOrDefault(horse.getUniqueId(), horse.getLocation().getYaw());
        if (input.left()) {
            activeYaw -= 4.0F;
        }
        if (input.right()) {
            activeYaw += 4.0F;
        }
        // Saved before the forward check, so steering while standing still changes the heading the
        // next move uses, though the horse is not rotated until it moves.
        driveYaw.put(horse.getUniqueId(), activeYaw);

        double forward = 0.0D;
        if (input.forward()) {
            forward += 1.0D;
        }
        if (input.backward()) {
            forward -= 0.45D;
        }
        // Holding both forward and backward gives 0.55, so the tractor creeps forward rather than
        // stopping.
        if (forward == 0.0D) {
            horse.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
            return;
        }

        double configuredSpeed = plugin.getConfig().getDouble(type == TractorType.BIG
                ? "tractor.big.movement-speed"
                : "tractor.small.movement-speed", type.movementSpeed());
        // The built-in speed is an upper bound; configuration can only slow a tractor down.
        double speed = Math.min(configuredSpeed, type.movementSpeed()) * forward;
        double radians = Math.toRadians(activeYaw);
        // Minecraft yaw convention: yaw 0 faces +Z and yaw 90 faces -X, so the direction is (-sin,
        // 0, cos).
        Vector direction = new Vector(-Math.sin(radians), 0.0D, Math.cos(radians));
        Location target = horse.getLocation().clone().add(direction.multiply(speed));
        target.setYaw(activeYaw);
        target.setPitch(0.0F);
        // Sets the target's Y to the top of the first support block found scanning down from two
        // blocks above it.
        alignToGround(target);

        // Fuel is charged only for a move that actually happened, 1 per step unless configured.
        if (tryMoveTractor(horse, target)) {
            consumeFuel(horse, plugin.getConfig().getInt("fuel.movement-cost", 1));
        }
    }

    /**
     * Needs fuel and at least one mapped rider. With any direction key held and no jump, three
     * louder sounds play every 8 ticks; otherwise two quieter ones play every 22 ticks.
     */
    private void playEngineSound(Horse horse) {
        if (getFuel(horse) <= 0 || countMountedPlayers(horse) <= 0) {
            return;
        }
        TractorInput input = inputs.get(horse.getUniqueId());
        boolean moving = input != null && !input.jump()
                && (input.forward() || input.backward() || input.left() || input.right());
        if (moving) {
            if (ticks % 8 != 0) {
                return;
            }
            horse.getWorld().playSound(horse.getLocation(), Sound.ENTITY_MINECART_RIDING, 0.32F, 0.55F);
            horse.getWorld().playSound(horse.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.18F, 0.45F);
            horse.getWorld().playSound(horse.getLocation(), Sound.BLOCK_CHAIN_STEP, 0.14F, 0.75F);
        } else if (ticks % 22 == 0) {
            horse.getWorld().playSound(horse.getLocation(), Sound.ENTITY_MINECART_RIDING, 0.18F, 0.42F);
            horse.getWorld().playSound(horse.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.1F, 0.35F);
        }
    }

    /**
     * One work pass: needs fuel, takes the stored anchor as the start and the current position as
     * the end, harvests then plants along that segment, and charges the work cost once if either
     * did something, however many blocks were handled.
     */
    private void handleFarmWork(Horse horse) {
        if (getFuel(horse) <= 0) {
            return;
        }
        Location currentLocation = horse.getLocation().clone();
        // Map.put returns the old anchor while storing the new one; on the first pass there is
        // none, so only the current spot is worked.
        Location previous = lastWorkLocations.put(horse.getUniqueId(), currentLocation.clone());
        if (previous == null) {
            previous = currentLocation.clone();
        }
        boolean busy = false;
        // The non-short-circuit |= runs planting even when harvesting already worked. The
        // tractor's mode is not read here, so both run on every pass.
        busy |= harvestAlongPath(horse, previous, currentLocation);
        busy |= plantAlongPath(horse, previous, currentLocation);
        if (busy) {
            consumeFuel(horse, plugin.getConfig().getInt("fuel.work-cost", 3));
        }
    }

    /**
     * For each sampled point, checks the crop strip behind it and takes only fully grown Ageable
     * crops. Drops are computed as if broken with an iron hoe and are skipped when empty or when
     * storage cannot hold them all.
     */
    private boolean harvestAlongPath(Horse horse, Location from, Location to) {
        boolean worked = false;
        for (Location point : sampledLocations(from, to)) {
            for (Block cropBlock : nearbyCropBlocks(point, horse)) {
                BlockData data = cropBlock.getBlockData();
                if (!(data instanceof Ageable ageable)) {
                    continue;
                }
                if (ageable.getAge() < ageable.getMaximumAge()) {
                    continue;
                }
                Collection<ItemStack> drops = cropBlock.getDrops(new ItemStack(Material.IRON_HOE));
                if (drops.isEmpty() || !guiService.canFitStorage(horse.getUniqueId(), drops)) {
                    continue;
                }
                // The crop is reset to age 0 instead of broken, so it stays planted; a later
                // sample that reaches the same block sees age 0 and skips it.
                ageable.setAge(0);
                cropBlock.setBlockData(ageable);
                guiService.addToStorage(horse.getUniqueId(), drops);
                worked = true;
            }
        }
        return worked;
    }

    /**
     * Plants on every soil block in the strip that is farmland with air above, taking one seed
     * from storage per block.
     */
    private boolean plantAlongPath(Horse horse, Location from, Location to) {
        UUID tractorId = horse.getUniqueId();
        boolean worked = false;
        for (Location point : sampledLocations(from, to)) {
            for (Block farmland : nearbySoilBlocks(point, horse)) {
                Block above = farmland.getRelative(0, 1, 0);
                if (farmland.getType() != Material.FARMLAND || !above.getType().isAir()) {
                    continue;
                }
                SeedUse use = guiService.takeSeed(tractorId);
                if (use == null) {
                    // Out of seeds: the rest of the path stays unplanted, and the result still
                    // reflects any crops planted before.
                    return worked;
                }
                // The block above becomes the crop that the taken seed stands for and is set to
                // age 0 when ageable.
                above.setType(use.crop());
                BlockData blockData = above.getBlockData();
                if (blockData instanceof Ageable ageable) {
                    ageable.setAge(0);
                    above.setBlockData(ageable);
                }
                worked = true;
            }
        }
        return worked;
    }

    /**
     * Points along the horizontal segment at most 0.45 blocks apart, both ends included, at the
     * start's Y and the end's yaw. Example: a distance of 1.0 gives ceil(2.22) = 3 steps, so 4
     * points at 0, 1/3, 2/3 and 1; a distance of 0 still gives 2 identical points.
     */
    private List<Location> sampledLocations(Location from, Location to) {
        List<Location> locations = new ArrayList<>();
        double distance = from.distance(to);
        int steps = Math.max(1, (int) Math.ceil(distance / 0.45D));
        for (int step = 0; step <= steps; step++) {
            double progress = step / (double) steps;
            Location sample = from.clone().add(
                    (to.getX() - from.getX()) * progress,
                    0.0D,
                    (to.getZ() - from.getZ()) * progress
            );
            sample.setYaw(to.getYaw());
            sample.setPitch(0.0F);
            locations.add(sample);
        }
        return locations;
    }

    /**
     * Strip of columns across the heading, 2 blocks behind the point, checked from one block below
     * to one above. Width 3 gives halfWidth 1 and columns -1, 0 and 1; an even width such as 4
     * gives halfWidth 2 and 5 columns. Facing +Z, forward is (0, 0, 1), right is (1, 0, 0), and
     * the columns lie at z - 2.
     */
    private List<Block> nearbyCropBlocks(Location location, Horse horse) {
        int halfWidth = workWidth(horse) / 2;
        List<Block> blocks = new ArrayList<>();
        Vector forward = cardinalDirection(location);
        Vector right = new Vector(forward.getZ(), 0.0D, -forward.getX());
        for (int side = -halfWidth; side <= halfWidth; side++) {
            int x = (int) Math.round(right.getX() * side - forward.getX() * 2.0D);
            int z = (int) Math.round(right.getZ() * side - forward.getZ() * 2.0D);
            for (int y = -1; y <= 1; y++) {
                Block block = location.getBlock().getRelative(x, y, z);
                if (isSupportedCrop(block.getType())) {
                    blocks.add(block);
                }
            }
        }
        return blocks;
    }

    /**
     * Same strip as nearbyCropBlocks but only the block at the point's level and the one below,
     * unfiltered; plantAlongPath keeps just farmland with air above.
     */
    private List<Block> nearbySoilBlocks(Location location, Horse horse) {
        int halfWidth = workWidth(horse) / 2;
        List<Block> blocks = new ArrayList<>();
        Vector forward = cardinalDirection(location);
        Vector right = new Vector(forward.getZ(), 0.0D, -forward.getX());
        for (int side = -halfWidth; side <= halfWidth; side++) {
            int x = (int) Math.round(right.getX() * side - forward.getX() * 2.0D);
            int z = (int) Math.round(right.getZ() * side - forward.getZ() * 2.0D);
            for (int y = -1; y <= 0; y++) {
                blocks.add(location.getBlock().getRelative(x, y, z));
            }
        }
        return blocks;
    }

    /**
     * The seven ageable crops the tractor harvests; ripeness is checked separately in
     * harvestAlongPath.
     */
    private boolean isSupportedCrop(Material material) {
        return material == Material.WHEAT
                || material == Material.BEETROOTS
                || material == Material.CARROTS
                || material == Material.POTATOES
                || material == Material.PUMPKIN_STEM
                || material == Material.MELON_STEM
                || material == Material.TORCHFLOWER_CROP;
    }

    /**
     * Snaps the yaw to the nearest axis so strips line up with the block grid. Example: yaw 100
     * gives x ≈ -0.985 and z ≈ -0.174, so (-1, 0, 0). Exact diagonals go to the Z axis because the
     * comparison is strict.
     */
    private Vector cardinalDirection(Location location) {
        double radians = Math.toRadians(location.getYaw());
        double x = -Math.sin(radians);
        double z = Math.cos(radians);
        if (Math.abs(x) > Math.abs(z)) {
            return new Vector(Math.signum(x), 0.0D, 0.0D);
        }
        return new Vector(0.0D, 0.0D, Math.signum(z));
    }

    /**
     * Configured width per type, at least 1; any type other than BIG, including an unknown one,
     * uses the small setting with default 3.
     */
    private int workWidth(Horse horse) {
        TractorType type = getType(horse);
        if (type == TractorType.BIG) {
            return Math.max(1, plugin.getConfig().getInt("tractor.big.work-width", 5));
        }
        return Math.max(1, plugin.getConfig().getInt("tractor.small.work-width", 3));
    }

    /**
     * At least 1, so tick() never takes a modulo by zero.
     */
    private int workIntervalTicks() {
        return Math.max(1, plugin.getConfig().getInt("tractor.work-interval-ticks", 10));
    }

    /**
     * Replaces a tractor's model: removes the tracked parts, then spawns seats, block displays and
     * the label in the order modelParts must keep, tags each with the owner UUID and records the
     * list before updateModel positions it. Parts are non-persistent, so they are not saved with
     * the chunk; after a reload updateModel finds them missing and calls this again.
     */
    private void spawnModel(Horse horse) {
        removeModel(horse);
        TractorType type = getType(horse);
        if (type == null) {
            return;
        }
        List<ModelPart> model = type == TractorType.BIG ? bigModel() : smallModel();
        List<UUID> parts = new ArrayList<>();
        for (Vector seatOffset : seatOffsets(type)) {
            parts.add(spawnSeat(horse, seatOffset).getUniqueId());
        }

        for (ModelPart part : model) {
            // Setup runs in the spawn callback, before the entity is added to the world.
            BlockDisplay display = horse.getWorld().spawn(horse.getLocation(), BlockDisplay.class, entity -> {
                entity.setBlock(part.material().createBlockData());
                entity.setGravity(false);
                entity.setInvulnerable(false);
                entity.setSilent(true);
                entity.setPersistent(false);
                entity.setViewRange(64.0F);
                entity.setTeleportDuration(2);
                // Culling box taken from the larger horizontal scale and the vertical scale.
                entity.setDisplayWidth(Math.max(part.scaleX(), part.scaleZ()));
                entity.setDisplayHeight(part.scaleY());
                entity.setBrightness(new Display.Brightness(15, 15));
                entity.getPersistentDataContainer().set(plugin.tractorModelOwnerKey(), PersistentDataType.STRING, horse.getUniqueId().toString());
                // A block display draws its block from the origin to the scale, so translating by
                // minus half the scale centres it on the entity; scale 1.72 gives a translation of
                // -0.86.
                entity.setTransformation(new Transformation(
                        new Vector3f(-part.scaleX() / 2.0F, -part.scaleY() / 2.0F, -part.scaleZ() / 2.0F),
                        new Quaternionf(),
                        new Vector3f(part.scaleX(), part.scaleY(), part.scaleZ()),
                        new Quaternionf()
                ));
            });
            parts.add(display.getUniqueId());
        }
        TextDisplay name = horse.getWorld().spawn(horse.getLocation(), TextDisplay.class, entity -> {
            entity.setText(displayName(type));
            entity.setGravity(false);
            entity.setInvulnerable(false);
            entity.setSilent(true);
            entity.setPersistent(false);
            entity.setViewRange(64.0F);
            entity.setTeleportDuration(2);
            entity.setBillboard(Display.Billboard.CENTER);
            entity.setShadowed(true);
            entity.setSeeThrough(false);
            entity.setDefaultBackground(false);
            entity.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            entity.setTextOpacity((byte) -1);
            entity.setAlignment(TextDisplay.TextAlignment.CENTER);
            entity.getPersistentDataContainer().set(plugin.tractorModelOwnerKey(), PersistentDataType.STRING, horse.getUniqueId().toString());
        });
        parts.add(name.getUniqueId());
        modelParts.put(horse.getUniqueId(), parts);
        updateModel(horse);
    }

    /**
     * Invisible small armor stand tagged with the owner UUID. It is not a marker, so it keeps a
     * hitbox that players can click and that resolveTractor maps back to the tractor.
     */
    private ArmorStand spawnSeat(Horse horse, Vector seatOffset) {
        ArmorStand seat = horse.getWorld().spawn(horse.getLocation(), ArmorStand.class, entity -> {
            entity.setInvisible(true);
            entity.setSmall(true);
            entity.setMarker(false);
            entity.setBasePlate(false);
            entity.setArms(false);
            entity.setGravity(false);
            entity.setInvulnerable(false);
            entity.setSilent(true);
            entity.setPersistent(false);
            entity.setCollidable(false);
            entity.setCanPickupItems(false);
            entity.getPersistentDataContainer().set(plugin.tractorModelOwnerKey(), PersistentDataType.STRING, horse.getUniqueId().toString());
        });
        // The offset is added here without rotation; updateModel at the end of spawnModel moves
        // the seat to its rotated position.
        Location location = horse.getLocation().clone().add(seatOffset);
        location.setYaw(horse.getLocation().getYaw());
        seat.teleport(location);
        return seat;
    }

    /**
     * Moves every part to the horse's position and heading, rebuilding the whole model when the
     * list size or any part is wrong. The list must hold seats plus parts plus one label, for a
     * small tractor 1 + 37 + 1 = 39 entries. A missing or dead seat, display or label also
     * triggers spawnModel and ends this call. Each part lookup scans every entity of every world.
     */
    private void updateModel(Horse horse) {
        TractorType type = getType(horse);
        if (type == null) {
            return;
        }
        List<Vector> seatOffsets = seatOffsets(type);
        List<ModelPart> model = type == TractorType.BIG ? bigModel() : smallModel();
        List<UUID> parts = modelParts.get(horse.getUniqueId());
        if (parts == null || parts.size() != seatOffsets.size() + model.size() + 1) {
            spawnModel(horse);
            return;
        }
        float yaw = horse.getLocation().getYaw();
        double radians = Math.toRadians(yaw);
        Vector forward = new Vector(-Math.sin(radians), 0.0D, Math.cos(radians));
        Vector right = new Vector(Math.cos(radians), 0.0D, Math.sin(radians));
        Location base = horse.getLocation();
        // Extra height for block displays only; seats and label are not lifted.
        double liftOffset = type == TractorType.BIG ? 0.15D : 0.05D;
        for (int index = 0; index < seatOffsets.size(); index++) {
            Entity entity = findEntity(parts.get(index));
            if (!(entity instanceof ArmorStand seat) || seat.isDead()) {
                spawnModel(horse);
                return;
            }
            Vector localOffset = seatOffsets.get(index);
            // Local x runs along right and local z along forward. At yaw 0 the small seat (0,
            // 0.12, -0.58) ends up 0.58 blocks toward -Z; at yaw 90 forward is (-1, 0, 0), so it
            // ends up at +0.58 X.
            Vector offset = right.clone().multiply(localOffset.getX()).add(forward.clone().multiply(localOffset.getZ()));
            Location target = base.clone().add(offset.getX(), localOffset.getY(), offset.getZ());
            target.setYaw(yaw);
            target.setPitch(0.0F);
            seat.teleport(target);
            seat.setRotation(yaw, 0.0F);
        }
        int offset = seatOffsets.size();
        for (int index = 0; index < model.size(); index++) {
            Entity entity = findEntity(parts.get(index + offset));
            if (!(entity instanceof BlockDisplay display) || display.isDead()) {
                spawnModel(horse);
                return;
            }
            ModelPart part = model.get(index);
            Vector local = right.clone().multiply(part.x()).add(forward.clone().multiply(part.z()));
            Location target = base.clone().add(local.getX(), part.y() + liftOffset, local.getZ());
            target.setYaw(yaw);
            target.setPitch(0.0F);
            // Big tractors get their parts scaled by 1.08 on every update, replacing the transform
            // from spawnModel and keeping each block centred.
            if (type == TractorType.BIG) {
                display.setTransformation(new Transformation(
                        new Vector3f(-part.scaleX() * 1.08F / 2.0F, -part.scaleY() * 1.08F / 2.0F, -part.scaleZ() * 1.08F / 2.0F),
                        new Quaternionf(),
                        new Vector3f(part.scaleX() * 1.08F, part.scaleY() * 1.08F, part.scaleZ() * 1.08F),
                        new Quaternionf()
                ));
            }
            display.teleport(target);
            display.setRotation(yaw, 0.0F);
        }
        Entity labelEntity = findEntity(parts.get(offset + model.size()));
        if (!(labelEntity instanceof TextDisplay label) || label.isDead()) {
            spawnModel(horse);
            return;
        }
        label.setText(displayName(type));
        // Label height above the horse: 3.0 blocks for big, 2.35 for small.
        Location labelLocation = base.clone().add(0.0D, type == TractorType.BIG ? 3.0D : 2.35D, 0.0D);
        labelLocation.setYaw(yaw);
        label.teleport(labelLocation);
    }

    /**
     * Linear scan of all loaded entities; null when the entity is gone or not loaded.
     */
    private Entity findEntity(UUID uuid) {
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(uuid)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Seat positions in the tractor's local frame: x to the right, y up, z forward. The count
     * fixes the valid seat indices; mountTractor limits riders with type.seats() as well.
     */
    private List<Vector> seatOffsets(TractorType type) {
        if (type == TractorType.BIG) {
            return List.of(
                    new Vector(-0.24D, 0.18D, -0.50D),
                    new Vector(0.24D, 0.18D, -0.50D)
            );
        }
        return List.of(new Vector(0.0D, 0.12D, -0.58D));
    }

    /**
     * Big tractor parts: material, local offset x, y, z (x right, z forward) and size in blocks. A
     * new list is built per call, and the order must stay stable because updateModel matches
     * entities by index; changing the count makes the size check rebuild old models.
     */
    private List<ModelPart> bigModel() {
        return List.of(
                new ModelPart(Material.DEEPSLATE_BRICKS, 0.00F, 0.40F, -0.25F, 1.72F, 0.34F, 1.70F),
                new ModelPart(Material.GREEN_CONCRETE, 0.00F, 0.72F, 0.72F, 1.42F, 0.74F, 1.58F),
                new ModelPart(Material.LIME_CONCRETE, 0.00F, 1.15F, 0.78F, 1.50F, 0.16F, 1.46F),
                new ModelPart(Material.YELLOW_CONCRETE, 0.00F, 0.90F, 0.80F, 1.48F, 0.10F, 1.24F),
                new ModelPart(Material.GREEN_CONCRETE, 0.00F, 0.66F, -0.70F, 1.56F, 0.24F, 0.82F),
                new ModelPart(Material.YELLOW_CONCRETE, 0.00F, 0.82F, -0.18F, 1.26F, 0.08F, 0.18F),
                new ModelPart(Material.YELLOW_CONCRETE, 0.00F, 0.80F, -0.68F, 0.86F, 0.24F, 0.54F),
                new ModelPart(Material.YELLOW_CONCRETE, 0.00F, 1.12F, -0.96F, 0.78F, 0.76F, 0.18F),
                new ModelPart(Material.ORANGE_CONCRETE, 0.00F, 1.52F, -0.96F, 0.68F, 0.10F, 0.16F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.98F, -0.18F, 0.60F, 0.14F, 0.12F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 1.10F, -0.04F, 0.42F, 0.08F, 0.08F),
                new ModelPart(Material.BLACK_CONCRETE, -0.78F, 1.44F, 0.02F, 0.12F, 1.55F, 0.12F),
                new ModelPart(Material.BLACK_CONCRETE, 0.78F, 1.44F, 0.02F, 0.12F, 1.55F, 0.12F),
                new ModelPart(Material.BLACK_CONCRETE, -0.78F, 1.44F, -0.88F, 0.12F, 1.55F, 0.12F),
                new ModelPart(Material.BLACK_CONCRETE, 0.78F, 1.44F, -0.88F, 0.12F, 1.55F, 0.12F),
                new ModelPart(Material.LIME_CONCRETE, 0.00F, 2.30F, -0.43F, 1.96F, 0.18F, 1.42F),
                new ModelPart(Material.GREEN_CONCRETE, 0.00F, 2.42F, -0.43F, 1.82F, 0.08F, 1.28F),
                new ModelPart(Material.BLACK_CONCRETE, -0.96F, 1.24F, -0.28F, 0.10F, 0.54F, 0.12F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -1.03F, 1.36F, -0.28F, 0.12F, 0.28F, 0.24F),
                new ModelPart(Material.BLACK_CONCRETE, 0.96F, 1.24F, -0.28F, 0.10F, 0.54F, 0.12F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 1.03F, 1.36F, -0.28F, 0.12F, 0.28F, 0.24F),
                new ModelPart(Material.BLACK_CONCRETE, -0.42F, 1.46F, 1.30F, 0.12F, 0.76F, 0.12F),
                new ModelPart(Material.DEEPSLATE_BRICKS, -0.42F, 1.92F, 1.30F, 0.16F, 0.36F, 0.16F),
                new ModelPart(Material.BLACK_CONCRETE, -1.06F, 0.48F, -0.78F, 0.58F, 0.98F, 0.98F),
                new ModelPart(Material.BLACK_CONCRETE, 1.06F, 0.48F, -0.78F, 0.58F, 0.98F, 0.98F),
                new ModelPart(Material.YELLOW_CONCRETE, -1.07F, 0.48F, -0.78F, 0.14F, 0.52F, 0.52F),
                new ModelPart(Material.YELLOW_CONCRETE, 1.07F, 0.48F, -0.78F, 0.14F, 0.52F, 0.52F),
                new ModelPart(Material.GREEN_CONCRETE, -1.04F, 0.96F, -0.78F, 0.74F, 0.20F, 1.10F),
                new ModelPart(Material.GREEN_CONCRETE, 1.04F, 0.96F, -0.78F, 0.74F, 0.20F, 1.10F),
                new ModelPart(Material.BLACK_CONCRETE, -0.84F, 0.34F, 0.90F, 0.40F, 0.64F, 0.64F),
                new ModelPart(Material.BLACK_CONCRETE, 0.84F, 0.34F, 0.90F, 0.40F, 0.64F, 0.64F),
                new ModelPart(Material.YELLOW_CONCRETE, -0.84F, 0.34F, 0.90F, 0.10F, 0.34F, 0.34F),
                new ModelPart(Material.YELLOW_CONCRETE, 0.84F, 0.34F, 0.90F, 0.10F, 0.34F, 0.34F),
                new ModelPart(Material.GREEN_CONCRETE, -0.82F, 0.70F, 0.90F, 0.54F, 0.14F, 0.68F),
                new ModelPart(Material.GREEN_CONCRETE, 0.82F, 0.70F, 0.90F, 0.54F, 0.14F, 0.68F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.78F, 1.58F, 1.06F, 0.74F, 0.12F),
                new ModelPart(Material.GRAY_CONCRETE, 0.00F, 0.48F, 1.68F, 1.02F, 0.26F, 0.12F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -0.26F, 0.62F, 1.78F, 0.34F, 0.20F, 0.08F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.26F, 0.62F, 1.78F, 0.34F, 0.20F, 0.08F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.88F, 1.79F, 0.74F, 0.08F, 0.08F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.72F, 1.80F, 0.74F, 0.08F, 0.08F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.56F, 1.81F, 0.74F, 0.08F, 0.08F)
        );
    }

    /**
     * Small tractor parts with the same layout and index rules as bigModel.
     */
    private List<ModelPart> smallModel() {
        return List.of(
                new ModelPart(Material.RED_CONCRETE, 0.00F, 0.42F, -0.10F, 1.58F, 0.30F, 2.18F),
                new ModelPart(Material.RED_CONCRETE, 0.00F, 0.80F, 0.72F, 1.08F, 0.64F, 1.58F),
                new ModelPart(Material.RED_TERRACOTTA, 0.00F, 1.16F, 0.78F, 0.96F, 0.16F, 1.42F),
                new ModelPart(Material.REDSTONE_BLOCK, 0.00F, 1.27F, 0.78F, 0.70F, 0.08F, 1.04F),
                new ModelPart(Material.RED_CONCRETE, 0.00F, 0.68F, -0.74F, 1.10F, 0.22F, 0.72F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 0.96F, -0.68F, 0.54F, 0.20F, 0.48F),
                new ModelPart(Material.GRAY_CONCRETE, 0.00F, 0.72F, -0.26F, 0.82F, 0.12F, 0.16F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 1.31F, -0.30F, 0.08F, 0.08F, 0.08F),
                new ModelPart(Material.GRAY_CONCRETE, 0.00F, 1.20F, -0.30F, 0.06F, 0.34F, 0.06F),
                new ModelPart(Material.BLACK_CONCRETE, -0.48F, 1.45F, 1.18F, 0.14F, 0.62F, 0.14F),
                new ModelPart(Material.DEEPSLATE_BRICKS, -0.48F, 1.84F, 1.18F, 0.18F, 0.30F, 0.18F),
                new ModelPart(Material.BLACK_CONCRETE, -0.92F, 0.45F, -0.72F, 0.58F, 0.96F, 0.96F),
                new ModelPart(Material.BLACK_CONCRETE, 0.92F, 0.45F, -0.72F, 0.58F, 0.96F, 0.96F),
                new ModelPart(Material.RED_CONCRETE, -0.94F, 0.94F, -0.72F, 0.68F, 0.20F, 1.05F),
                new ModelPart(Material.RED_CONCRETE, 0.94F, 0.94F, -0.72F, 0.68F, 0.20F, 1.05F),
                new ModelPart(Material.REDSTONE_BLOCK, -0.94F, 1.06F, -0.72F, 0.52F, 0.08F, 0.76F),
                new ModelPart(Material.REDSTONE_BLOCK, 0.94F, 1.06F, -0.72F, 0.52F, 0.08F, 0.76F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -0.92F, 0.45F, -0.72F, 0.14F, 0.58F, 0.58F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.92F, 0.45F, -0.72F, 0.14F, 0.58F, 0.58F),
                new ModelPart(Material.RED_CONCRETE, -0.98F, 0.45F, -0.72F, 0.08F, 0.34F, 0.34F),
                new ModelPart(Material.RED_CONCRETE, 0.98F, 0.45F, -0.72F, 0.08F, 0.34F, 0.34F),
                new ModelPart(Material.BLACK_CONCRETE, -0.70F, 0.30F, 1.18F, 0.36F, 0.50F, 0.50F),
                new ModelPart(Material.BLACK_CONCRETE, 0.70F, 0.30F, 1.18F, 0.36F, 0.50F, 0.50F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -0.70F, 0.30F, 1.18F, 0.10F, 0.28F, 0.28F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.70F, 0.30F, 1.18F, 0.10F, 0.28F, 0.28F),
                new ModelPart(Material.RED_CONCRETE, -0.72F, 0.61F, 1.18F, 0.44F, 0.12F, 0.56F),
                new ModelPart(Material.RED_CONCRETE, 0.72F, 0.61F, 1.18F, 0.44F, 0.12F, 0.56F),
                new ModelPart(Material.BLACK_CONCRETE, 0.00F, 1.00F, 1.55F, 0.88F, 0.12F, 0.08F),
                new ModelPart(Material.BLACK_CONCRETE, -0.46F, 0.82F, 1.48F, 0.10F, 0.50F, 0.10F),
                new ModelPart(Material.BLACK_CONCRETE, 0.46F, 0.82F, 1.48F, 0.10F, 0.50F, 0.10F),
                new ModelPart(Material.DEEPSLATE_BRICKS, 0.00F, 0.42F, 1.63F, 0.72F, 0.56F, 0.16F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -0.36F, 0.78F, 1.62F, 0.10F, 0.40F, 0.08F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, -0.12F, 0.78F, 1.62F, 0.10F, 0.40F, 0.08F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.12F, 0.78F, 1.62F, 0.10F, 0.40F, 0.08F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.36F, 0.78F, 1.62F, 0.10F, 0.40F, 0.08F),
                new ModelPart(Material.LIGHT_GRAY_CONCRETE, 0.00F, 0.52F, 1.74F, 0.74F, 0.16F, 0.10F),
                new ModelPart(Material.WHITE_CONCRETE, 0.00F, 0.70F, 1.76F, 0.52F, 0.10F, 0.08F)
        );
    }

    /**
     * Walks up the vehicle chain from the given entity. At each step a model-owner tag is checked
     * before the entity itself, so a seat or display resolves to its horse.
     */
    private Horse resolveTractor(Entity entity) {
        Entity current = entity;
        while (current != null) {
            Horse ownedTractor = findModelOwnerAsTractor(current);
            if (ownedTractor != null) {
                return ownedTractor;
            }
            if (current instanceof Horse horse && isTractor(horse)) {
                return horse;
            }
            current = current.getVehicle();
        }
        return null;
    }

    /**
     * Reads the owner UUID from a model part; a missing or unparsable value gives null. Otherwise
     * every world is scanned for that horse, which must still carry the type key.
     */
    private Horse findModelOwnerAsTractor(Entity entity) {
        String owner = entity.getPersistentDataContainer().get(plugin.tractorModelOwnerKey(), PersistentDataType.STRING);
        if (owner == null) {
            return null;
        }
        try {
            UUID id = UUID.fromString(owner);
            for (World world : plugin.getServer().getWorlds()) {
                for (Entity candidate : world.getEntities()) {
                    if (candidate.getUniqueId().equals(id) && candidate instanceof Horse horse && isTractor(horse)) {
                        return horse;
                    }
                }
            }
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        return null;
    }

    /**
     * First online mapped rider in HashMap order, not necessarily the one in seat 0.
     */
    private Player findDriver(Horse horse) {
        for (Map.Entry<UUID, UUID> entry : playerToTractor.entrySet()) {
            if (!entry.getValue().equals(horse.getUniqueId())) {
                continue;
            }
            Player player = plugin.getServer().getPlayer(entry.getKey());
            if (player != null && player.isOnline()) {
                return player;
            }
        }
        return null;
    }

    /**
     * Depth-first search through the passenger tree, returning the first player found.
     */
    private Player findPlayerRecursive(Entity entity) {
        if (entity instanceof Player player) {
            return player;
        }
        for (Entity passenger : entity.getPassengers()) {
            Player found = findPlayerRecursive(passenger);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts map entries, so offline players still count until syncMountedPlayers removes them.
     */
    private int countMountedPlayers(Horse horse) {
        int count = 0;
        for (UUID tractorId : playerToTractor.values()) {
            if (tractorId.equals(horse.getUniqueId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts players in a passenger tree; a player counts as 1 without looking at its own
     * passengers.
     */
    private int countPlayersRecursive(Entity entity) {
        if (entity == null) {
            return 0;
        }
        if (entity instanceof Player) {
            return 1;
        }
        int count = 0;
        for (Entity passenger : entity.getPassengers()) {
            count += countPlayersRecursive(passenger);
        }
        return count;
    }

    /**
     * Seat armor stands taken from the first seatCount entries of the part list; entries that no
     * longer resolve are skipped, so the list can be shorter.
     */
    private List<ArmorStand> seatEntities(Horse horse) {
        List<ArmorStand> seats = new ArrayList<>();
        List<UUID> parts = modelParts.get(horse.getUniqueId());
        if (parts == null) {
            return seats;
        }
        TractorType type = getType(horse);
        if (type == null) {
            return seats;
        }
        int seatCount = seatOffsets(type).size();
        for (int index = 0; index < seatCount && index < parts.size(); index++) {
            Entity entity = findEntity(parts.get(index));
            if (entity instanceof ArmorStand seat) {
                seats.add(seat);
            }
        }
        return seats;
    }

    /**
     * Lowest seat index no rider of this tractor holds, or -1 when the type is unknown or every
     * seat is taken. Example: a big tractor with only seat 0 taken returns 1.
     */
    private int nextAvailableSeatIndex(Horse horse) {
        TractorType type = getType(horse);
        if (type == null) {
            return -1;
        }
        int seatCount = seatOffsets(type).size();
        for (int seatIndex = 0; seatIndex < seatCount; seatIndex++) {
            boolean occupied = false;
            for (Map.Entry<UUID, UUID> entry : playerToTractor.entrySet()) {
                if (!entry.getValue().equals(horse.getUniqueId())) {
                    continue;
                }
                if (playerToSeatIndex.getOrDefault(entry.getKey(), -1) == seatIndex) {
                    occupied = true;
                    break;
                }
            }
            if (!occupied) {
                return seatIndex;
            }
        }
        return -1;
    }

    /**
     * Scans all worlds for a horse with this UUID that still carries the type key.
     */
    private Horse findTractorById(UUID tractorId) {
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(tractorId) && entity instanceof Horse horse && isTractor(horse)) {
                    return horse;
                }
            }
        }
        return null;
    }

    /**
     * Moves the horse to the grounded target if the rise is at most one block and two blocks of
     * space are free there; otherwise it tries one block higher. Example: from Y 64 a target
     * grounded at 65 passes, one at 66 is rejected.
     */
    private boolean tryMoveTractor(Horse horse, Location target) {
        Location current = horse.getLocation().clone();
        double dy = target.getY() - current.getY();
        if (dy > MAX_STEP_HEIGHT) {
            return false;
        }
        if (canOccupyTractor(target)) {
            horse.teleport(target);
            horse.setRotation(target.getYaw(), 0.0F);
            horse.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
            // The pre-move position becomes the work anchor only when there is none yet, so the
            // next handleFarmWork samples the whole way from where the previous work pass ran.
            lastWorkLocations.putIfAbsent(horse.getUniqueId(), current);
            return true;
        }
        // Step-up attempt for a blocked target, with the same rise limit.
        Location stepUp = target.clone().add(0.0D, 1.0D, 0.0D);
        if (stepUp.getY() - current.getY() > MAX_STEP_HEIGHT) {
            return false;
        }
        if (canOccupyTractor(stepUp)) {
            // Grounding may move the raised point again, so the rise is checked once more before
            // teleporting.
            alignToGround(stepUp);
            if (stepUp.getY() - current.getY() > MAX_STEP_HEIGHT) {
                return false;
            }
            horse.teleport(stepUp);
            horse.setRotation(target.getYaw(), 0.0F);
            horse.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
            lastWorkLocations.putIfAbsent(horse.getUniqueId(), current);
            return true;
        }
        return false;
    }

    /**
     * Needs a passable block at 0.1 above the given Y and at 1.1 above it, a two-block-tall gap.
     */
    private boolean canOccupyTractor(Location location) {
        Location feet = location.clone().add(0.0D, 0.1D, 0.0D);
        Block lowerBody = feet.getBlock();
        Block upperBody = feet.clone().add(0.0D, 1.0D, 0.0D).getBlock();
        return lowerBody.isPassable() && upperBody.isPassable();
    }

    /**
     * Scans down from two blocks above the location, capped at max height minus 2, to the world's
     * minimum height. The first support block sets Y to its top: with the location in block 64,
     * air at 66 and dirt at 65, Y becomes 66. If none is found, Y is left unchanged.
     */
    private void alignToGround(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        int blockX = location.getBlockX();
        int blockZ = location.getBlockZ();
        int startY = Math.min(location.getBlockY() + 2, world.getMaxHeight() - 2);
        int minY = world.getMinHeight();
        for (int y = startY; y >= minY; y--) {
            Material support = world.getBlockAt(blockX, y, blockZ).getType();
            if (isGroundSupport(support)) {
                location.setY(y + 1.0D);
                return;
            }
        }
    }

    /**
     * Solid blocks count as ground, except barrier and light blocks.
     */
    private boolean isGroundSupport(Material material) {
        return material.isSolid()
                && material != Material.BARRIER
                && material != Material.LIGHT;
    }

    /**
     * When the map holds more riders than type.seats(), it unmaps riders from the end of HashMap
     * order until the count fits and messages the ones online. Only the tractor and seat maps are
     * changed here.
     */
    private void enforceSeatLimit(Horse horse) {
        TractorType type = getType(horse);
        if (type == null) {
            return;
        }
        int mountedCount = countMountedPlayers(horse);
        if (mountedCount <= type.seats()) {
            return;
        }
        List<UUID> mountedPlayers = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : playerToTractor.entrySet()) {
            if (entry.getValue().equals(horse.getUniqueId())) {
                mountedPlayers.add(entry.getKey());
            }
        }
        while (mountedCount > type.seats() && !mountedPlayers.isEmpty()) {
            UUID playerId = mountedPlayers.remove(mountedPlayers.size() - 1);
            Player player = plugin.getServer().getPlayer(playerId);
            playerToTractor.remove(playerId);
            playerToSeatIndex.remove(playerId);
            if (player != null && player.isOnline()) {
                player.sendMessage(ChatColor.RED + plugin.message("tractor.max_seats", "seats", type.seats()));
            }
            mountedCount = countMountedPlayers(horse);
        }
    }

    /**
     * Places each rider of this tractor at its seat with the player's stored view. Offline riders
     * are dropped from all player maps. A rider more than 0.8 blocks away (0.64 is 0.8 squared) or
     * in another world is teleported; a nearer one gets a velocity of 55% of the gap, so a
     * 0.5-block gap gives 0.275 toward the seat.
     */
    private void syncMountedPlayers(Horse horse) {
        List<Vector> seatOffsets = seatOffsets(horse);
        if (seatOffsets.isEmpty()) {
            return;
        }
        // A copy is iterated because offline riders are removed from the map inside the loop.
        for (Map.Entry<UUID, UUID> entry : new ArrayList<>(playerToTractor.entrySet())) {
            if (!entry.getValue().equals(horse.getUniqueId())) {
                continue;
            }
            Player player = plugin.getServer().getPlayer(entry.getKey());
            if (player == null || !player.isOnline()) {
                playerToTractor.remove(entry.getKey());
                playerToSeatIndex.remove(entry.getKey());
                playerViewYaw.remove(entry.getKey());
                playerViewPitch.remove(entry.getKey());
                continue;
            }
            int seatIndex = playerToSeatIndex.getOrDefault(entry.getKey(), 0);
            // An out-of-range index is treated as 0; a rider with index 1 on a one-seat tractor is
            // pulled to seat 0's position.
            if (seatIndex < 0 || seatIndex >= seatOffsets.size()) {
                seatIndex = 0;
            }
            Vector seatOffset = seatOffsets.get(seatIndex);
            float yaw = horse.getLocation().getYaw();
            double radians = Math.toRadians(yaw);
            Vector forwardDir = new Vector(-Math.sin(radians), 0.0D, Math.cos(radians));
            Vector right = new Vector(Math.cos(radians), 0.0D, Math.sin(radians));
            Vector relative = right.clone().multiply(seatOffset.getX()).add(forwardDir.clone().multiply(seatOffset.getZ()));
            Location target = horse.getLocation().clone().add(relative.getX(), seatOffset.getY(), relative.getZ());
            target.setYaw(playerViewYaw.getOrDefault(player.getUniqueId(), yaw));
            target.setPitch(playerViewPitch.getOrDefault(player.getUniqueId(), 0.0F));
            Location current = player.getLocation();
            if (!current.getWorld().equals(target.getWorld()) || current.distanceSquared(target) > 0.64D) {
                player.teleport(target);
                player.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
            } else {
                player.setVelocity(target.toVector().subtract(current.toVector()).multiply(0.55D));
            }
            player.setFallDistance(0.0F);
        }
    }

    /**
     * Empty for an unknown type, which makes syncMountedPlayers do nothing for that horse.
     */
    private List<Vector> seatOffsets(Horse horse) {
        TractorType type = getType(horse);
        if (type == null) {
            return List.of();
        }
        return seatOffsets(type);
    }

    /**
     * Drops the player's seat and view and returns the tractor's ID, or null when the player was
     * not mounted. Input is stored per tractor, so a leaving driver's keys are dropped under the
     * tractor's ID. The rider who moves up to seat 0 then cannot drive on with them.
     */
    private UUID unmapPlayer(Player player) {
        UUID tractorId = playerToTractor.remove(player.getUniqueId());
        Integer seatIndex = playerToSeatIndex.remove(player.getUniqueId());
        playerViewYaw.remove(player.getUniqueId());
        playerViewPitch.remove(player.getUniqueId());
        // Comparing with a boxed 0 avoids unboxing a null index for a player who had no seat.
        if (Integer.valueOf(0).equals(seatIndex)) {
            inputs.remove(tractorId);
        }
        return tractorId;
    }

    /**
     * Forgets every rider of this tractor in all player maps; a copy is iterated because entries
     * are removed in the loop.
     */
    private void clearMountedPlayers(Horse horse) {
        for (Map.Entry<UUID, UUID> entry : new ArrayList<>(playerToTractor.entrySet())) {
            if (!entry.getValue().equals(horse.getUniqueId())) {
                continue;
            }
            playerToTractor.remove(entry.getKey());
            playerToSeatIndex.remove(entry.getKey());
            playerViewYaw.remove(entry.getKey());
            playerViewPitch.remove(entry.getKey());
        }
    }

    /**
     * Renumbers this tractor's riders 0, 1, 2 in order of their current indices. Example: a lone
     * rider left in seat 1 becomes seat 0. List.sort is stable, so equal indices keep their map
     * order.
     */
    private void normalizeSeatOrder(Horse horse) {
        List<Map.Entry<UUID, Integer>> mounted = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : playerToTractor.entrySet()) {
            if (!entry.getValue().equals(horse.getUniqueId())) {
                continue;
            }
            mounted.add(Map.entry(entry.getKey(), playerToSeatIndex.getOrDefault(entry.getKey(), 0)));
        }
        mounted.sort(Map.Entry.comparingByValue());
        for (int index = 0; index < mounted.size(); index++) {
            playerToSeatIndex.put(mounted.get(index).getKey(), index);
        }
    }

    /**
     * Tracked part UUIDs, or null when no model is tracked.
     */
    private List<UUID> modelPartList(UUID tractorId) {
        return modelParts.get(tractorId);
    }

    /**
     * Resolves the tractor from any part and clears its riders, stored input, heading and work
     * anchor, then removes its seats and model and ejects passengers. Its persistent data and
     * storage are left as they are.
     */
    public void cleanupTractor(Entity entity) {
        Horse tractor = resolveTractor(entity);
        if (tractor == null) {
            return;
        }
        clearMountedPlayers(tractor);
        inputs.remove(tractor.getUniqueId());
        driveYaw.remove(tractor.getUniqueId());
        lastWorkLocations.remove(tractor.getUniqueId());
        for (ArmorStand seat : seatEntities(tractor)) {
            seat.remove();
        }
        removeModel(tractor);
        tractor.eject();
    }

    /**
     * The type's colour prefix followed by its localised name.
     */
    private String displayName(TractorType type) {
        return type.color() + plugin.message(type.displayNameKey());
    }

    /**
     * One snapshot of the driver's movement keys.
     */
    private record TractorInput(boolean forward, boolean backward, boolean left, boolean right, boolean jump) {
    }

    /**
     * One model block: material, offset from the horse (x right, y up, z forward) and size along
     * each axis in blocks.
     */
    private record ModelPart(Material material, float x, float y, float z, float scaleX, float scaleY, float scaleZ) {
    }
}
