/*
 * Keeps, per player UUID, the ordered list of equipped accessory ids in a static map, and mirrors
 * that map to a pretty-printed JSON file in the config directory. Every public accessor calls init
 * first, which loads the file once. Each change through setEquipped or toggleEquip rewrites the
 * whole file at once, writing a temporary file that is then moved over the real one. toggleEquip
 * looks up definitions in AccessoryConfig, so equipping an item clears others in the same slot.
 */
package com.gallerel.accessory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.loading.FMLPaths;

public final class PlayerAccessoryStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, List<String>> EQUIPPED_MAP = new ConcurrentHashMap<>();
    /**
     * Set only by init, after its first load; calling load directly reloads the map without
     * changing this flag.
     */
    private static boolean initialized = false;

    private PlayerAccessoryStorage() {}

    private static Path getStoragePath() {
        return FMLPaths.CONFIGDIR.get().resolve("accessories").resolve("player_accessories.json");
    }

    public static synchronized void init() {
        if (initialized) return;
        load();
        initialized = true;
    }

    public static synchronized void load() {
        // The map is emptied first, so a missing file leaves no players equipped rather than
        // keeping stale entries.
        EQUIPPED_MAP.clear();
        try {
            Path file = getStoragePath();
            // With no file yet, nothing is loaded and the success message is skipped.
            if (!Files.exists(file)) return;
            
            try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (root.isJsonObject()) {
                    JsonObject obj = root.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                        try {
                            // Each key must parse as a UUID. A bad key, or an array element that
                            // cannot be read as a string, drops only that player's entry and is
                            // logged.
                            UUID uuid = UUID.fromString(entry.getKey());
                            List<String> list = new ArrayList<>();
                            // A value that is not an array still registers the player, with an
                            // empty list.
                            if (entry.getValue().isJsonArray()) {
                                for (JsonElement el : entry.getValue().getAsJsonArray()) {
                                    list.add(el.getAsString());
                                }
                            }
                            EQUIPPED_MAP.put(uuid, list);
                        } catch (Exception e) {
                            System.err.println("[PlayerAccessoryStorage] Invalid UUID or entry: " + entry.getKey());
                        }
                    }
                }
            }
            System.out.println("[PlayerAccessoryStorage] Loaded equipped accessories for " + EQUIPPED_MAP.size() + " players.");
        } catch (Exception e) {
            System.err.println("[PlayerAccessoryStorage] Failed loading player accessories: " + e.getMessage());
            // The unreadable file is kept aside, so the next save does not erase what it held.
            try {
                Files.copy(getStoragePath(), getStoragePath().resolveSibling("player_accessories.json.bad"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Serializes the whole map on every call; players appear in the map's iteration order, which
     * ConcurrentHashMap leaves unspecified.
     */
    public static synchronized void save() {
        try {
            Path file = getStoragePath();
            if (!Files.exists(file.getParent())) {
                Files.createDirectories(file.getParent());
            }
            JsonObject obj = new JsonObject();
            for (Map.Entry<UUID, List<String>> entry : EQUIPPED_MAP.entrySet()) {
                JsonArray arr = new JsonArray();
                for (String accId : entry.getValue()) {
                    arr.add(accId);
                }
                obj.add(entry.getKey().toString(), arr);
            }
            
            // Writing to a sibling .tmp file and then moving it with ATOMIC_MOVE replaces the real
            // file in one step, so it is never left half-written. If any step throws, the error is
            // only logged and the previous file stays as it was.
            Path tempFile = file.resolveSibling("player_accessories.json.tmp");
            try (Writer writer = new OutputStreamWriter(Files.newOutputStream(tempFile), StandardCharsets.UTF_8)) {
                GSON.toJson(obj, writer);
            }
            Files.move(tempFile, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            System.err.println("[PlayerAccessoryStorage] Failed saving player accessories: " + e.getMessage());
        }
    }

    /**
     * Returns a fresh copy, empty for unknown players, so callers can change it without touching
     * the stored list.
     */
    public static List<String> getEquipped(UUID uuid) {
        init();
        List<String> list = EQUIPPED_MAP.get(uuid);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /**
     * The incoming list is copied, so later changes by the caller are not seen, and the file is
     * rewritten at once.
     */
    public static synchronized void setEquipped(UUID uuid, List<String> list) {
        init();
        EQUIPPED_MAP.put(uuid, new ArrayList<>(list));
        save();
    }

    /**
     * Example: with ["a","b"] where b sits in HEAD, toggling a HEAD item c removes b and appends
     * c, giving ["a","c"]; toggling a again then removes it.
     */
    public static synchronized List<String> toggleEquip(UUID uuid, String accessoryId) {
        init();
        // Creates and stores an empty list for a new player, so even a first toggle leaves an
        // entry in the map.
        List<String> list = EQUIPPED_MAP.computeIfAbsent(uuid, k -> new ArrayList<>());
        // When the id has no definition, the item is still added, but no same-slot items are
        // removed.
        AccessoryDefinition def = AccessoryConfig.getById(accessoryId);
        
        if (list.contains(accessoryId)) {
            // remove(Object) drops only the first occurrence of the id.
            list.remove(accessoryId);
        } else {
            // Unequip any other item already equipped in the same slot
            if (def != null && def.getSlot() != null) {
                list.removeIf(existingId -> {
                    AccessoryDefinition existingDef = AccessoryConfig.getById(existingId);
                    return existingDef != null && existingDef.getSlot() == def.getSlot();
                });
            }
            list.add(accessoryId);
        }
        save();
        // A copy is returned because the stored list is changed again by later calls under the
        // lock.
        return new ArrayList<>(list);
    }
}
