/*
 * Stand-in for the Bukkit API, written from this project's calls. A real server (1.21.3 or later)
 * provides the real one instead.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * A player keeps the messages sent to them, permissions, sneaking, game mode, inventory, cursor,
 * the open menu and the entities hidden from them. Operators have every permission.
 */
public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hiddenEntities = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean op;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private ItemStack cursor;
    private InventoryView openView;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().print(name, message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Grants or takes one permission.
     */
    public void addAttachment(Plugin plugin, String permission, boolean value) {
        if (value) {
            permissions.add(permission);
        } else {
            permissions.remove(permission);
        }
    }

    public boolean isOnline() {
        return Bukkit.getServer().getOnlinePlayers().contains(this);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /**
     * A menu that is already open is closed first, as the server does.
     */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Fires InventoryCloseEvent for the open menu, if there is one.
     */
    public void closeInventory() {
        InventoryView view = openView;
        if (view != null) {
            openView = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public void updateInventory() {
    }

    public void setFallDistance(float fallDistance) {
    }

    public void hideEntity(Plugin plugin, Entity entity) {
        hiddenEntities.add(entity.getUniqueId());
    }

    public boolean canSee(Entity entity) {
        return !hiddenEntities.contains(entity.getUniqueId());
    }

    /**
     * Fires PlayerTeleportEvent first; a cancelled one leaves the player where they are.
     */
    @Override
    public boolean teleport(Location target) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone());
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled() && super.teleport(event.getTo());
    }
}
