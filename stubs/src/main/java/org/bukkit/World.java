/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks kept by position, air wherever nothing was set, and the entities in the world. Sounds are
 * recorded rather than played.
 */
public class World {
    private final Map<String, BlockData> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Sound> playedSounds = new ArrayList<>();

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /**
     * A copy, so changing it leaves the block as it is until setBlockData.
     */
    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = blocks.get(x + "," + y + "," + z);
        return data == null ? Material.AIR.createBlockData() : data.clone();
    }

    /**
     * Heights outside the world keep nothing.
     */
    public void setBlockData(int x, int y, int z, BlockData data) {
        if (y >= getMinHeight() && y < getMaxHeight()) {
            blocks.put(x + "," + y + "," + z, data.clone());
        }
    }

    /**
     * A copy, so entities may be spawned or removed while a caller walks it.
     */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * The function sets the entity up before it joins the world.
     */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            entity = type.getConstructor(Location.class).newInstance(location);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), exception);
        }
        if (function != null) {
            function.accept(entity);
        }
        addEntity(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type.getEntityClass(), null);
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(location, item);
        addEntity(drop);
        return drop;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public List<Sound> getPlayedSounds() {
        return playedSounds;
    }
}
