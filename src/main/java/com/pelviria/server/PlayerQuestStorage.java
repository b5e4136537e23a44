/*
 * Keeps, per player UUID, the set of quest ids already rewarded, and mirrors it to a JSON object
 * under the config directory whose keys are UUID strings and whose values are int arrays. init
 * loads the file once, and load replaces the whole in-memory map from disk. Each mutator that
 * changes state rewrites the entire file at once through save. Every public method synchronizes on
 * the class, and that lock is what guards the plain HashSet values inside the concurrent map.
 */
package com.pelviria.server;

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
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Stores which quests a player has already been rewarded for.
 * Data stored in config/mdquests/player_quests.json
 */
public final class PlayerQuestStorage {
    private PlayerQuestStorage() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, Set<Integer>> REWARDED_MAP = new ConcurrentHashMap<>();
    /**
     * This is set only after load returns, so repeated init calls do nothing, while load can still
     * be called directly to reload.
     */
    private static boolean initialized = false;

    private static Path getStoragePath() {
        return FMLPaths.CONFIGDIR.get().resolve("mdquests").resolve("player_quests.json");
    }

    public static synchronized void init() {
        if (initialized) return;
        load();
        initialized = true;
    }

    public static synchronized void load() {
        // Clearing first means a missing or unreadable file leaves no records in memory.
        REWARDED_MAP.clear();
        try {
            Path file = getStoragePath();
            // With no file the method returns before printing the loaded-count message.
            if (!Files.exists(file)) return;
            try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                JsonElement el = JsonParser.parseReader(r);
                // A top-level value that is not an object is ignored, which yields zero players.
                if (el.isJsonObject()) {
                    JsonObject obj = el.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                        // Each player is parsed in its own try. A bad UUID key or a non-integer
                        // array element drops that whole player while the others still load. A
                        // non-array value loads as an empty set.
                        try {
                            UUID uuid = UUID.fromString(entry.getKey());
                            Set<Integer> quests = new HashSet<>();
                            if (entry.getValue().isJsonArray()) {
                                for (JsonElement q : entry.getValue().getAsJsonArray()) {
                                    quests.add(q.getAsInt());
                                }
                            }
                            REWARDED_MAP.put(uuid, quests);
                        } catch (Exception e) {}
                    }
                }
            }
            System.out.println("[PlayerQuestStorage] Loaded quest records for " + REWARDED_MAP.size() + " players.");
        } catch (Exception e) {
            System.err.println("[PlayerQuestStorage] Failed loading player quest records: " + e.getMessage());
            // The unreadable file is kept aside, so the next save does not overwrite its records.
            try {
                Files.move(getStoragePath(), getStoragePath().resolveSibling("player_quests.json.bad"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
    }

    public static synchronized void save() {
        try {
            Path file = getStoragePath();
            // Parent directories are created on save, since load may have run with no mdquests
            // folder present.
            if (!Files.exists(file.getParent())) {
                Files.createDirectories(file.getParent());
            }
            JsonObject root = new JsonObject();
            for (Map.Entry<UUID, Set<Integer>> entry : REWARDED_MAP.entrySet()) {
                JsonArray arr = new JsonArray();
                for (Integer qId : entry.getValue()) {
                    arr.add(qId);
                }
                root.add(entry.getKey().toString(), arr);
            }
            // newOutputStream truncates the existing file, so each save writes the full map from
            // scratch.
            try (Writer w = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            System.err.println("[PlayerQuestStorage] Failed saving player quest records: " + e.getMessage());
        }
    }

    public static synchronized boolean isRewarded(UUID uuid, int questId) {
        Set<Integer> quests = REWARDED_MAP.get(uuid);
        return quests != null && quests.contains(questId);
    }

    public static synchronized boolean markRewarded(UUID uuid, int questId) {
        // The result is true only for the call that first records the quest. A duplicate leaves
        // the set unchanged and skips the disk write.
        Set<Integer> quests = REWARDED_MAP.computeIfAbsent(uuid, k -> new HashSet<>());
        boolean added = quests.add(questId);
        if (added) {
            save();
        }
        return added;
    }

    /** Returns all quest IDs this player has been rewarded for, unmodifiable. */
    public static synchronized Set<Integer> getRewarded(UUID uuid) {
        Set<Integer> quests = REWARDED_MAP.get(uuid);
        // The result is a read-only view over the stored set, not a copy, so later marks for the
        // same player appear in it.
        return quests != null ? Collections.unmodifiableSet(quests) : Collections.emptySet();
    }

    public static synchronized void reset(UUID uuid) {
        REWARDED_MAP.remove(uuid);
        // This saves even when the player had no record.
        save();
    }

    public static synchronized void resetAllPlayers() {
        REWARDED_MAP.clear();
        save();
    }

    public static synchronized void resetQuest(UUID uuid, int questId) {
        Set<Integer> quests = REWARDED_MAP.get(uuid);
        // The file is written only when the quest id was present and removed.
        if (quests != null && quests.remove(questId)) {
            save();
        }
    }
}
