/*
 * Supplies player-facing text in two languages from two fixed key-to-text maps. Callers pass a
 * language code and a dotted key. get picks the map, then falls back to English and then to the
 * key itself, so a lookup with a non-null key never returns null. Placeholders such as {fuel},
 * {seats}, {type} and {error} are left in the text for callers to fill in.
 */
package com.dortavio.i18n;

import java.util.Map;

/**
 * Both maps are built once when the class loads and are shared by all callers; since they are
 * immutable, they need no locking.
 */
public final class Messages {
    /**
     * English texts, also used as the fallback for any key the other map lacks. Map.ofEntries
     * builds an immutable map and throws at class load on a duplicate key, so each key may appear
     * only once.
     */
    private static final Map<String, String> EN = Map.ofEntries(
        Map.entry("tractor.small", "Small Tractor"),
        Map.entry("tractor.big", "Large Tractor"),
        Map.entry("settings.reload", "DortaVio settings reloaded."),
        Map.entry("language.usage", "Usage: /dortavio language <en|tr>"),
        Map.entry("language.set", "Language set to English."),
        Map.entry("console.only", "This command can only be used by players."),
        Map.entry("command.usage", "Usage: /dortavio <small|big|reload>"),
        Map.entry("command.unknown", "Unknown tractor type. Use small/big."),
        Map.entry("command.no_permission", "You do not have permission to use this command."),
        Map.entry("tractor.created", "Tractor created. Sneak-right-click it to open the GUI."),
        Map.entry("tractor.no_seat", "There is no free seat in this tractor."),
        Map.entry("tractor.max_seats", "This tractor can carry at most {seats} player(s)."),
        Map.entry("tractor.place_fail", "This tractor item could not be placed."),
        Map.entry("tractor.placed", "Tractor placed."),
        Map.entry("tractor.dropped", "Tractor dropped as an item. Fuel and storage will be kept when placed again."),
        Map.entry("tractor.dismounted", "You got off the tractor."),
        Map.entry("tractor.missing", "That tractor no longer exists."),
        Map.entry("item.vehicle", "DortaVio vehicle"),
        Map.entry("item.fuel", "Fuel: {fuel}"),
        Map.entry("item.auto", "Automatic harvest and planting"),
        Map.entry("item.place", "Right-click the ground to place."),
        Map.entry("gui.storage", "Storage: 0-26, seeds: 27-44. Lava bucket adds fuel."),
        Map.entry("gui.type", "Type: {type}, seats: {seats}"),
        Map.entry("gui.status", "Automatic Harvest and Planting"),
        Map.entry("gui.status_lore", "The tractor does both while driving."),
        Map.entry("gui.fuel", "Fuel: {fuel}"),
        Map.entry("gui.fuel_lore", "Filled with lava buckets."),
        Map.entry("gui.info", "Info"),
        Map.entry("gui.info_lore_1", "Sneak-right-click: GUI"),
        Map.entry("gui.info_lore_2", "Processes nearby crops while driving."),
        Map.entry("gui.seed_only", "Only plantable seeds can be placed here."),
        Map.entry("fuel.cursor", "You need a lava bucket on your cursor to add fuel."),
        Map.entry("fuel.added", "Lava fuel added to the tractor. Fuel: {fuel}"),
        Map.entry("log.storage_all", "Tractor storages could not be saved: {error}"),
        Map.entry("log.storage_one", "Tractor storage could not be saved: {error}")
    );

    /**
     * Selected when the language code is tr in any letter case. It has no command.no_permission
     * entry, so that message always comes from EN.
     */
    private static final Map<String, String> TR = Map.ofEntries(
        Map.entry("tractor.small", "Küçük Traktör"),
        Map.entry("tractor.big", "Büyük Traktör"),
        Map.entry("settings.reload", "DortaVio ayarları yenilendi."),
        Map.entry("language.usage", "Kullanım: /dortavio language <en|tr>"),
        Map.entry("language.set", "Dil Türkçe olarak ayarlandı."),
        Map.entry("console.only", "Bu komut sadece oyuncular tarafından kullanılabilir."),
        Map.entry("command.usage", "Kullanım: /dortavio <small|big|reload>"),
        Map.entry("command.unknown", "Bilinmeyen traktör tipi. small/big veya küçük/büyük yaz."),
        Map.entry("tractor.created", "Traktör oluşturuldu. Eğilip sağ tıklayarak GUI'yi açabilirsin."),
        Map.entry("tractor.no_seat", "Bu traktörde boş koltuk yok."),
        Map.entry("tractor.max_seats", "Bu traktöre en fazla {seats} kişi binebilir."),
        Map.entry("tractor.place_fail", "Bu traktör eşyası yerleştirilemedi."),
        Map.entry("tractor.placed", "Traktör yerleştirildi."),
        Map.entry("tractor.dropped", "Traktör eşya olarak düştü. Tekrar yerleştirince yakıt ve depo korunur."),
        Map.entry("tractor.dismounted", "Traktörden indin."),
        Map.entry("tractor.missing", "Traktör artık mevcut değil."),
        Map.entry("item.vehicle", "DortaVio aracı"),
        Map.entry("item.fuel", "Yakıt: {fuel}"),
        Map.entry("item.auto", "Otomatik hasat ve ekim"),
        Map.entry("item.place", "Yere sağ tıklayarak yerleştir."),
        Map.entry("gui.storage", "Depo: 0-26, tohum: 27-44. Lav kovası yakıt ekler."),
        Map.entry("gui.type", "Tip: {type}, koltuk: {seats}"),
        Map.entry("gui.status", "Otomatik Hasat ve Ekim"),
        Map.entry("gui.status_lore", "Traktör giderken ikisini birlikte yapar."),
        Map.entry("gui.fuel", "Yakıt: {fuel}"),
        Map.entry("gui.fuel_lore", "Lav kovası ile doldurulur."),
        Map.entry("gui.info", "Bilgi"),
        Map.entry("gui.info_lore_1", "Eğilirken sağ tık: GUI"),
        Map.entry("gui.info_lore_2", "Sürerken yakın ekinleri işler."),
        Map.entry("gui.seed_only", "Bu alana sadece ekilebilir tohumlar konabilir."),
        Map.entry("fuel.cursor", "Yakıt eklemek için imlecinde lav kovası olmalı."),
        Map.entry("fuel.added", "Traktöre lav yakıtı eklendi. Yakıt: {fuel}"),
        Map.entry("log.storage_all", "Traktör depoları kaydedilemedi: {error}"),
        Map.entry("log.storage_one", "Traktör deposu kaydedilemedi: {error}")
    );

    /**
     * The class only offers a static lookup and is never instantiated.
     */
    private Messages() {
    }

    /**
     * A null language is accepted, because equalsIgnoreCase is called on the literal; null, or any
     * code other than tr, selects EN.
     */
    public static String get(String language, String key) {
        Map<String, String> messages = "tr".equalsIgnoreCase(language) ? TR : EN;
        // Example: get("tr", "command.no_permission") misses TR and returns the English text,
        // while get("en", "no.such.key") misses both maps and returns "no.such.key". A null key
        // throws NullPointerException, because maps built by Map.ofEntries reject null lookups.
        return messages.getOrDefault(key, EN.getOrDefault(key, key));
    }
}
