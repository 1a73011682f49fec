/*
 * Connects Bukkit events to the tractor manager and the menu service. A tractor is either an
 * entity the manager recognises or a model entity whose owner UUID is stored under the model-owner
 * key. That UUID is resolved back to the tractor by scanning every world. The listener places
 * tractor items, mounts players, passes on input and movement, dismounts on sneak, blocks all
 * tractor damage, and turns a player's hit into a dropped item. In the tractor menu, the fuel slot
 * takes lava buckets, slots from STATUS_SLOT on are locked, the seed range takes seeds only, and
 * contents are saved on close.
 */
package com.dortavio.gui;

import com.dortavio.DortaVioPlugin;
import com.dortavio.tractor.CropRegistry;
import com.dortavio.tractor.TractorManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInputEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public final class TractorGuiListener implements Listener {
    private final DortaVioPlugin plugin;
    private final TractorManager tractorManager;
    private final TractorGuiService guiService;

    public TractorGuiListener(DortaVioPlugin plugin, TractorManager tractorManager, TractorGuiService guiService) {
        this.plugin = plugin;
        this.tractorManager = tractorManager;
        this.guiService = guiService;
    }

    @EventHandler
    public void onPlaceTractorItem(PlayerInteractEvent event) {
        // Only main-hand clicks on a block count; an off-hand event would place a second tractor.
        if (event.getHand() != EquipmentSlot.HAND || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        if (!tractorManager.isTractorItem(item)) {
            return;
        }

        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null) {
            return;
        }
        // Cancelling stops the item's normal use, so the item is not also placed or used.
        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);

        // Centres the spot on the block next to the clicked face and lifts it by 0.12. A side face
        // also adds one block of height, so clicking the east face of (10,64,5) gives
        // (11.5,65.12,5.5).
        Location location = clickedBlock.getRelative(event.getBlockFace()).getLocation().add(0.5, 0.12, 0.5);
        if (event.getBlockFace().getModY() == 0) {
            location.add(0, 1, 0);
        }
        // On a null result the item is kept and only the failure message is sent.
        if (tractorManager.placeTractorItem(event.getPlayer(), item, location) == null) {
            event.getPlayer().sendMessage(ChatColor.RED + plugin.message("tractor.place_fail"));
            return;
        }
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            // Outside creative one item is used up; an amount of 0 leaves the hand empty.
            item.setAmount(item.getAmount() - 1);
        }
        event.getPlayer().sendMessage(ChatColor.GREEN + plugin.message("tractor.placed"));
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        Entity rightClicked = event.getRightClicked();
        // Clicking a model part acts on the tractor it belongs to.
        Entity target = tractorManager.isTractor(rightClicked) ? rightClicked : findModelOwner(rightClicked);
        if (target == null) {
            return;
        }

        event.setCancelled(true);
        // The event fires once per hand. The off hand's is only cancelled, so a click acts once.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        // A sneaking click opens the menu, and a plain click mounts.
        if (event.getPlayer().isSneaking()) {
            guiService.open(event.getPlayer(), target);
        } else {
            tractorManager.mountTractor(event.getPlayer(), target);
        }
    }

    @EventHandler
    public void onPlayerInput(PlayerInputEvent event) {
        tractorManager.handleInput(event.getPlayer(), event.getInput());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // PlayerTeleportEvent is a subclass of PlayerMoveEvent, so teleports also reach this
        // handler and are skipped here.
        if (event instanceof PlayerTeleportEvent || event.getTo() == null) {
            return;
        }
        if (tractorManager.isMounted(event.getPlayer())) {
            tractorManager.updateMountedView(event.getPlayer(), event.getTo());
        }
    }

    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        // Only the start of a sneak dismounts. dismountPlayer returns false when the player was
        // not riding, and then no message is sent.
        if (!event.isSneaking()) {
            return;
        }
        Player player = event.getPlayer();
        if (!tractorManager.dismountPlayer(player)) {
            return;
        }
        player.sendMessage(ChatColor.YELLOW + plugin.message("tractor.dismounted"));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        tractorManager.clearMountedPlayer(event.getPlayer());
    }

    @EventHandler
    public void onHorseJump(HorseJumpEvent event) {
        if (!tractorManager.isTractor(event.getEntity())) {
            return;
        }
        // Cancelling and zeroing the power together stop the tractor from jumping.
        event.setCancelled(true);
        event.setPower(0);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        tractorManager.hideAllTractorsFromPlayers();
    }

    @EventHandler
    public void onTractorDamage(EntityDamageByEntityEvent event) {
        // All damage to a tractor or its model is cancelled and health is topped up. Only a
        // player's hit also breaks the tractor into an item.
        Entity target = tractorManager.isTractor(event.getEntity()) ? event.getEntity() : findModelOwner(event.getEntity());
        if (target == null) {
            return;
        }

        event.setCancelled(true);
        restoreTractorHealth(target);
        if (event.getDamager() instanceof Player) {
            breakTractor(target, event.getDamager());
        }
    }

    @EventHandler
    public void onTractorEnvironmentDamage(EntityDamageEvent event) {
        // A damage-by-entity event also reaches this handler, since it is a subclass. Skipping it
        // leaves that case to onTractorDamage alone.
        if (event instanceof EntityDamageByEntityEvent) {
            return;
        }
        Entity target = tractorManager.isTractor(event.getEntity()) ? event.getEntity() : findModelOwner(event.getEntity());
        if (target == null) {
            return;
        }

        event.setCancelled(true);
        restoreTractorHealth(target);
    }

    @EventHandler
    public void onTractorDeath(EntityDeathEvent event) {
        if (!tractorManager.isTractor(event.getEntity())) {
            return;
        }
        // The tractor drops nothing and gives no experience. The entity is removed on the next
        // tick, after the death event has finished.
        event.getDrops().clear();
        event.setDroppedExp(0);
        tractorManager.cleanupTractor(event.getEntity());
        Bukkit.getScheduler().runTask(plugin, () -> event.getEntity().remove());
    }

    private void breakTractor(Entity tractor, Entity damager) {
        // The item is built before cleanup and removal, while the tractor entity still exists.
        ItemStack item = tractorManager.createTractorItem(tractor);
        tractorManager.cleanupTractor(tractor);
        tractor.remove();

        if (damager instanceof Player player) {
            // addItem returns the stacks that did not fit, and those are dropped at the tractor.
            player.getInventory().addItem(item).values().forEach(stack ->
                    tractor.getWorld().dropItemNaturally(tractor.getLocation(), stack));
            player.sendMessage(ChatColor.YELLOW + plugin.message("tractor.dropped"));
        } else {
            tractor.getWorld().dropItemNaturally(tractor.getLocation(), item);
        }
    }

    private void restoreTractorHealth(Entity tractor) {
        // A dead entity is skipped, so its health is not reset.
        if (tractor instanceof Damageable damageable && !damageable.isDead()) {
            damageable.setHealth(damageable.getMaxHealth());
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof TractorMenuHolder holder)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        Entity tractor = findTractor(holder.tractorId());
        // If the tractor is gone or dead while its menu is open, the click is blocked and the menu
        // closes.
        if (tractor == null || tractor.isDead()) {
            event.setCancelled(true);
            player.closeInventory();
            player.sendMessage(ChatColor.RED + plugin.message("tractor.missing"));
            return;
        }

        int raw = event.getRawSlot();
        Inventory top = event.getInventory();
        // Raw slots at or past the top inventory's size belong to the player's inventory. For
        // example, in a 54-slot menu raw slot 54 is the player's first slot.
        if (raw >= top.getSize()) {
            handlePlayerInventoryClick(event, holder.tractorId(), tractor);
            return;
        }
        // Fuel slot: takes a lava bucket from the cursor
        if (raw == TractorGuiService.FUEL_SLOT) {
            event.setCancelled(true);
            fuelFromCursor(player, tractor, top);
            return;
        }
        // The fuel slot is checked first, so it stays usable even if it lies within the locked
        // control range.
        if (raw >= TractorGuiService.STATUS_SLOT) {
            event.setCancelled(true);
            return;
        }
        if (raw >= TractorGuiService.SEED_START && raw <= TractorGuiService.SEED_END) {
            // A number-key swap brings the hotbar item in, so that item is checked instead of the
            // cursor. An empty hotbar slot lets the seed be taken out.
            if (event.getClick() == ClickType.NUMBER_KEY) {
                ItemStack hotbar = player.getInventory().getItem(event.getHotbarButton());
                if (hotbar != null && !hotbar.getType().isAir() && !CropRegistry.isSeed(hotbar.getType())) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED + plugin.message("gui.seed_only"));
                }
                return;
            }
            // An empty cursor only takes items out and is allowed. Slots below STATUS_SLOT outside
            // the seed range take anything.
            ItemStack cursor = event.getCursor();
            if (cursor != null && !cursor.getType().isAir() && !CropRegistry.isSeed(cursor.getType())) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + plugin.message("gui.seed_only"));
            }
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getInventory().getHolder() instanceof TractorMenuHolder)) {
            return;
        }
        // A drag spreads the cursor stack over several slots. As with a click, the controls take
        // nothing and slots 27-44 take seeds only.
        for (int raw : event.getRawSlots()) {
            // A single forbidden slot cancels the whole drag. Slots past the menu's size are the
            // player's own and are allowed.
            if (raw >= TractorGuiService.STATUS_SLOT && raw < event.getInventory().getSize()
                    || raw >= TractorGuiService.SEED_START && raw <= TractorGuiService.SEED_END && !CropRegistry.isSeed(event.getOldCursor().getType())) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof TractorMenuHolder holder)) {
            return;
        }
        // The contents are saved each time any player closes the menu.
        guiService.saveInventory(holder.tractorId(), event.getInventory());
    }

    private void handlePlayerInventoryClick(InventoryClickEvent event, UUID tractorId, Entity tractor) {
        // Only shift-clicks in the player's inventory are taken over; other clicks there keep
        // their normal behaviour.
        if (!event.isShiftClick()) {
            return;
        }

        ItemStack moving = event.getCurrentItem();
        if (moving == null || moving.getType().isAir()) {
            return;
        }

        // The vanilla move is cancelled and done by hand, so shifted items can only land in the
        // seed or storage range.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        // A shift-clicked lava bucket becomes fuel at once, and the controls are redrawn to show
        // the new level.
        if (moving.getType() == Material.LAVA_BUCKET) {
            consumeLavaBucket(player, tractor, moving);
            guiService.drawControls(event.getInventory(), tractor);
            return;
        }

        boolean moved;
        if (CropRegistry.isSeed(moving.getType())) {
            moved = moveIntoOpenInventoryRange(event.getInventory(), moving, TractorGuiService.SEED_START, TractorGuiService.SEED_END);
        } else {
            moved = moveIntoOpenInventoryRange(event.getInventory(), moving, TractorGuiService.STORAGE_START, TractorGuiService.STORAGE_END);
        }
        if (moved) {
            // The reduced stack is written back to its source slot, or the slot is cleared when
            // everything moved. A client resync is scheduled for the next tick because the click
            // was cancelled.
            event.getClickedInventory().setItem(event.getSlot(), moving.getAmount() <= 0 ? null : moving);
            Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 1L);
        }
    }

    /**
     * Walks the slots in order, filling empty slots with up to a full stack and topping up
     * matching stacks, and stops once nothing is left. For 70 seeds (maximum 64) with slot 27
     * holding 60, slot 27 gets 4, an empty slot 28 gets 64 and slot 29 gets 2. It returns true if
     * anything moved.
     */
    private boolean moveIntoOpenInventoryRange(Inventory tractorInventory, ItemStack moving, int firstSlot, int lastSlot) {
        int before = moving.getAmount();
        for (int slot = firstSlot; slot <= lastSlot && moving.getAmount() > 0; slot++) {
            ItemStack existing = tractorInventory.getItem(slot);
            if (existing == null || existing.getType().isAir()) {
                int moveAmount = Math.min(moving.getMaxStackSize(), moving.getAmount());
                ItemStack clone = moving.clone();
                clone.setAmount(moveAmount);
                tractorInventory.setItem(slot, clone);
                moving.setAmount(moving.getAmount() - moveAmount);
                continue;
            }

            if (existing.isSimilar(moving) && existing.getAmount() < existing.getMaxStackSize()) {
                int moveAmount = Math.min(existing.getMaxStackSize() - existing.getAmount(), moving.getAmount());
                existing.setAmount(existing.getAmount() + moveAmount);
                moving.setAmount(moving.getAmount() - moveAmount);
            }
        }
        return moving.getAmount() < before;
    }

    private void fuelFromCursor(Player player, Entity tractor, Inventory top) {
        ItemStack cursor = player.getItemOnCursor();
        // Without a lava bucket on the cursor only a hint is sent, and nothing changes.
        if (cursor == null || cursor.getType() != Material.LAVA_BUCKET) {
            player.sendMessage(ChatColor.YELLOW + plugin.message("fuel.cursor"));
            return;
        }
        consumeLavaBucket(player, tractor, cursor);
        // The cursor is emptied once its last bucket is used.
        player.setItemOnCursor(cursor.getAmount() <= 0 ? null : cursor);
        guiService.drawControls(top, tractor);
    }

    /**
     * One bucket is used, adding fuel.lava-bucket-units fuel (6000 if unset). An empty bucket goes
     * back to the player, or drops at their feet if the inventory is full. The message shows the
     * new fuel total.
     */
    private void consumeLavaBucket(Player player, Entity tractor, ItemStack lavaBucket) {
        lavaBucket.setAmount(lavaBucket.getAmount() - 1);
        tractorManager.addFuel(tractor, plugin.getConfig().getInt("fuel.lava-bucket-units", 6000));
        player.getInventory().addItem(new ItemStack(Material.BUCKET)).values().forEach(stack ->
                player.getWorld().dropItemNaturally(player.getLocation(), stack));
        player.sendMessage(ChatColor.GOLD + plugin.message("fuel.added", "fuel", tractorManager.getFuel(tractor)));
    }

    /**
     * Scans every entity in every world, and returns a match only if it is still a tractor.
     */
    private Entity findTractor(UUID id) {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(id) && tractorManager.isTractor(entity)) {
                    return entity;
                }
            }
        }
        return null;
    }

    private Entity findModelOwner(Entity entity) {
        String idText = entity.getPersistentDataContainer().get(plugin.tractorModelOwnerKey(), PersistentDataType.STRING);
        if (idText == null) {
            return null;
        }
        // A stored owner string that is not a valid UUID counts as no owner.
        try {
            return findTractor(UUID.fromString(idText));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
