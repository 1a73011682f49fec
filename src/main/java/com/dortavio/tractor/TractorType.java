/*
 * Fixed set of tractor variants, each holding an argument id, chat colour, display-name key, seat
 * count, entity type, item material and movement speed; fromArgument maps typed text to one of
 * them and returns null when nothing matches.
 */
package com.dortavio.tractor;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public enum TractorType {
    /**
     * SMALL has one seat and the higher speed value (0.11 against 0.096); both variants use a
     * horse entity and a saddle item.
     */
    SMALL("small", ChatColor.GOLD, "tractor.small", 1, EntityType.HORSE, Material.SADDLE, 0.11D),
    BIG("big", ChatColor.RED, "tractor.big", 2, EntityType.HORSE, Material.SADDLE, 0.096D);

    private final String id;
    private final ChatColor color;
    private final String displayNameKey;
    private final int seats;
    private final EntityType entityType;
    private final Material itemMaterial;
    private final double movementSpeed;

    TractorType(String id, ChatColor color, String displayNameKey, int seats, EntityType entityType, Material itemMaterial, double movementSpeed) {
        this.id = id;
        this.color = color;
        this.displayNameKey = displayNameKey;
        this.seats = seats;
        this.entityType = entityType;
        this.itemMaterial = itemMaterial;
        this.movementSpeed = movementSpeed;
    }

    public String id() {
        return id;
    }

    public ChatColor color() {
        return color;
    }

    public String displayNameKey() {
        return displayNameKey;
    }

    public int seats() {
        return seats;
    }

    public EntityType entityType() {
        return entityType;
    }

    public Material itemMaterial() {
        return itemMaterial;
    }

    public double movementSpeed() {
        return movementSpeed;
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the server locale, so "BIG" becomes "big" and
     * returns BIG; a null value throws NullPointerException here.
     */
    public static TractorType fromArgument(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);
        // Turkish aliases for the small and big types, with and without diacritics
        if (normalized.equals("kucuk") || normalized.equals("küçük")) {
            return SMALL;
        }
        if (normalized.equals("buyuk") || normalized.equals("büyük")) {
            return BIG;
        }
        // Only reached after the aliases fail; compares against each lowercase id.
        for (TractorType type : values()) {
            if (type.id.equals(normalized)) {
                return type;
            }
        }
        // Null marks an unknown argument, so callers must check for it.
        return null;
    }
}
