/*
 * Keeps an in-memory catalog of accessory definitions keyed by id. The catalog is built from JSON
 * files in the accessories folder of the game config directory, or replaced in full by a JSON
 * string received from a server. load() creates the folder layout and reads the shop settings. It
 * writes default presets if the master file is absent, then reads the master file, the other pack
 * files, and finally registers model files that no definition references yet. Public getters load
 * on first use; after that they call checkReload, which re-runs load at most every five seconds,
 * and only when the master file's or the models folder's modification time changed. Once a server
 * catalog is loaded, file-based reloads stop, and saveAndBroadcast writes the whole catalog back
 * to the master file.
 */
package com.gallerel.accessory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Handles reading and creating 'config/accessories' JSON files.
 */
public final class AccessoryConfig {

    /**
     * Pretty printing applies to every file this class writes and to the string getRawJson
     * returns.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order decides the order seen by getAll, getRawJson and the saved master file:
     * master entries first, then pack files in directory-listing order, then auto-registered
     * models. Putting an id that already exists replaces the value but keeps the original
     * position.
     */
    private static final Map<String, AccessoryDefinition> ACCESSORIES = new LinkedHashMap<>();
    /**
     * Set to true at the end of load even when loading failed, so getters do not retry a full load
     * on every call; from then on they go through checkReload instead.
     */
    private static boolean loaded = false;
    /**
     * Set by loadFromJsonString and never cleared in this class, so after a server sync
     * checkReload returns immediately for the rest of the run.
     */
    private static boolean isServerSynced = false; // True if we downloaded it from server
    /**
     * Stays true when there is no settings file or no "shopEnabled" key. load does not reset it,
     * so deleting the settings file keeps whatever value was last held.
     */
    private static boolean shopEnabled = true;

    // Cached raw JSON string representation of the scanned catalog for server-to-client syncing
    private static volatile String cachedRawJson = null;

    // Auto-reload trackers
    private static long lastCheckTime = 0;
    /**
     * Written by load and saveAndBroadcast and compared in checkReload; a value of 0 means the
     * file did not exist at snapshot time.
     */
    private static long lastConfigMTime = 0;
    /**
     * This is the directory's own timestamp, which on common file systems changes when entries are
     * added, removed or renamed, not when an existing model file is edited in place.
     */
    private static long lastModelsMTime = 0;

    private AccessoryConfig() {}

    /**
     * Callers reach this through the getters while holding the same class lock; load is
     * synchronized on that lock too, and the nested call is allowed because the lock is reentrant.
     */
    public static synchronized void checkReload() {
        if (isServerSynced) return; // Skip auto-reloads when the catalog came from the server

        long now = System.currentTimeMillis();
        // Calls made 1000, 3000 and 4999 ms after the last check return at once, while one made at
        // 5000 ms or later goes on to read timestamps. lastCheckTime is updated before the file
        // checks, so a failing check is also throttled.
        if (now - lastCheckTime < 5000) return; // Check modifications conservatively every 5 secs
        lastCheckTime = now;

        try {
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
            Path master = configDir.resolve("accessories.json");
            Path modelsDir = configDir.resolve("models");

            // A missing file reads as 0, so deleting the master file after it once existed
            // triggers a reload, and that reload writes the default presets again.
            long mtime = Files.exists(master) ? Files.getLastModifiedTime(master).toMillis() : 0L;
            long modelsMtime = Files.exists(modelsDir) ? Files.getLastModifiedTime(modelsDir).toMillis() : 0L;

            // Any difference triggers a reload, whether the new timestamp is older or newer than
            // the stored one.
            if (mtime != lastConfigMTime || modelsMtime != lastModelsMTime) {
                System.out.println("[AccessoryConfig] Detected accessories config or models change, auto-reloading...");
                load();
            }
        } catch (Exception e) {
            // Silently ignore
        }
    }

    /**
     * Resolves config directory, makes default templates, and loads everything.
     */
    public static synchronized void load() {
        // The catalog and the cached JSON are dropped before any reading, so an exception later in
        // this method leaves only what was loaded up to that point.
        ACCESSORIES.clear();
        cachedRawJson = null;

        try {
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }

            Path modelsDir = configDir.resolve("models");
            if (!Files.exists(modelsDir)) {
                Files.createDirectories(modelsDir);
            }

            Path texturesDir = configDir.resolve("textures");
            if (!Files.exists(texturesDir)) {
                Files.createDirectories(texturesDir);
            }

            // Load global shop settings
            loadShopSettings(configDir);

            Path masterFile = configDir.resolve("accessories.json");
            if (!Files.exists(masterFile)) {
                // Defaults are written only when the file is absent; an existing empty or
                // malformed master file is left untouched.
                generateDefaultPresets(masterFile);
            }

            // Snapshot watch timestamps
            lastConfigMTime = Files.exists(masterFile) ? Files.getLastModifiedTime(masterFile).toMillis() : 0L;
            lastModelsMTime = Files.exists(modelsDir) ? Files.getLastModifiedTime(modelsDir).toMillis() : 0L;

            // Load master file first
            loadFile(masterFile);

            // Also scan for any other .json config files inside the folder (accessory packs)
            try (Stream<Path> stream = Files.list(configDir)) {
                // The filter matches the path suffix case-sensitively and skips the master file
                // plus two other reserved names. A pack entry with an id already used in the
                // master file replaces that definition.
                stream.filter(p -> p.toString().endsWith(".json") &&
                                !p.getFileName().toString().equals("accessories.json") &&
                                !p.getFileName().toString().equals("player_accessories.json") &&
                                !p.getFileName().toString().equals("shop_settings.json"))
                        .forEach(AccessoryConfig::loadFile);
            }

            // Auto-register model files in models/ folder that are not in catalog
            if (Files.exists(modelsDir)) {
                // Runs after all JSON definitions are in the map, so models already named by a
                // definition's model field are skipped. Matching here is case-insensitive on the
                // extension.
                try (Stream<Path> stream = Files.list(modelsDir)) {
                    stream.filter(p -> {
                        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                        return name.endsWith(".bbmodel") || name.endsWith(".json");
                    }).forEach(AccessoryConfig::autoRegisterModel);
                }
            }

        } catch (Exception e) {
            // Any I/O error ends the remaining steps; the catalog keeps whatever was added before
            // the failure.
            System.err.println("[AccessoryConfig] Failed to load accessories config: " + e.getMessage());
            e.printStackTrace();
        }
        // Reached on both success and failure.
        loaded = true;
        System.out.println("[AccessoryConfig] Loaded " + ACCESSORIES.size() + " accessory definitions (Shop enabled: " + shopEnabled + ").");
    }

    /**
     * Keeps the current value when the file is missing, the root is not an object, or the key is
     * absent. A non-boolean value throws, and the exception is logged.
     */
    private static void loadShopSettings(Path configDir) {
        Path settingsFile = configDir.resolve("shop_settings.json");
        if (Files.exists(settingsFile)) {
            try (java.io.Reader reader = new java.io.InputStreamReader(Files.newInputStream(settingsFile), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (root.isJsonObject() && root.getAsJsonObject().has("shopEnabled")) {
                    shopEnabled = root.getAsJsonObject().get("shopEnabled").getAsBoolean();
                }
            } catch (Exception e) {
                System.err.println("[AccessoryConfig] Failed loading shop settings: " + e.getMessage());
            }
        }
    }

    /**
     * Overwrites the settings file with a single-key object holding the current flag.
     */
    private static void saveShopSettings() {
        try {
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
            Path settingsFile = configDir.resolve("shop_settings.json");
            JsonObject obj = new JsonObject();
            obj.addProperty("shopEnabled", shopEnabled);
            try (java.io.Writer writer = new java.io.OutputStreamWriter(Files.newOutputStream(settingsFile), StandardCharsets.UTF_8)) {
                GSON.toJson(obj, writer);
            }
        } catch (Exception e) {
            System.err.println("[AccessoryConfig] Failed saving shop settings: " + e.getMessage());
        }
    }

    public static boolean isShopEnabled() {
        if (!loaded) load();
        else checkReload();
        return shopEnabled;
    }

    /**
     * Persists the flag; setShopEnabledLocal below changes memory only, so the next load reads the
     * file value back over it.
     */
    public static synchronized void setShopEnabled(boolean enabled) {
        shopEnabled = enabled;
        saveShopSettings();
    }

    public static void setShopEnabledLocal(boolean enabled) {
        shopEnabled = enabled;
    }

    /**
     * Automatically registers a model file from config/accessories/models as an accessory if it's not already defined.
     */
    private static void autoRegisterModel(Path path) {
        // Called for each model file after all JSON definitions are loaded. It adds a zero-cost
        // definition with default scale and offsets unless the file or its derived id is already
        // present.
        String filename = path.getFileName().toString();
        // Check if already in catalog (by model filename)
        for (AccessoryDefinition existing : ACCESSORIES.values()) {
            // Compares the full file name, extension included, with each definition's model field,
            // ignoring case.
            if (filename.equalsIgnoreCase(existing.getModel())) {
                return; // Already registered
            }
        }

        String baseName = filename;
        // The suffix checks are case-sensitive, so a file accepted as "Hat.BBMODEL" keeps that
        // extension in baseName and gets the id "hat_bbmodel".
        if (baseName.endsWith(".bbmodel")) {
            baseName = baseName.substring(0, baseName.length() - ".bbmodel".length());
        } else if (baseName.endsWith(".json")) {
            baseName = baseName.substring(0, baseName.length() - ".json".length());
        }

        // Generate safe ID
        String id = baseName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        // The derived id can collide even when the model name differs. For example,
        // "Fox-Tail.bbmodel" becomes baseName "Fox-Tail", then id "fox_tail", which the default
        // presets already use, so the file is skipped.
        if (ACCESSORIES.containsKey(id)) {
            return;
        }

        // Get beautiful name and detect slot
        String displayName = getDisplayNameFor(baseName, path);
        // Slot is inferred from the base name alone; the file contents are only read for the
        // display name.
        AccessorySlot slot = detectSlot(baseName);

        // Default texture (none for .bbmodel files)
        String texture = filename.endsWith(".bbmodel") ? "" : (baseName + ".png");

        // Create and register
        AccessoryDefinition def = new AccessoryDefinition(
                id,
                displayName,
                slot,
                0,
                "Аксессуар: " + displayName,
                filename,
                texture,
                1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1
        );

        // Added after every JSON-defined entry, so it lands at the end of the catalog order.
        ACCESSORIES.put(id, def);
        System.out.println("[AccessoryConfig] Auto-registered model accessory: " + id + " ('" + displayName + "', slot=" + slot + ", model=" + filename + ")");
    }

    /**
     * Checks three sources in turn: a fixed table of known base names, then a top-level "name"
     * string in the file (tried for .bbmodel files too, since they are parsed as JSON), and
     * finally a title-cased form of the base name.
     */
    private static String getDisplayNameFor(String baseName, Path path) {
        String lower = baseName.toLowerCase(Locale.ROOT);
        switch (lower) {
            case "black_cat_ears": return "Черные кошачьи ушки";
            case "create_cat_ears": return "Кошачьи ушки Create";
            case "santa_winter_hat": return "Новогодняя шапка";
            case "tactical_backpack": return "Тактический рюкзак";
            case "tactical_battle_belt": return "Тактический разгрузочный пояс";
            case "tactical_helmet": return "Тактический шлем";
            case "tactical_helmet_nvg": return "Тактический шлем с ПНВ";
            case "tactical_operator_full": return "Тактическая экипировка";
            case "tactical_plate_carrier": return "Тактический бронежилет";
            case "voxel_black_scarf": return "Черный шарф";
            default:
                // Try reading "name" from json if it's a raw file
                try {
                    try (java.io.Reader reader = new java.io.InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
                        JsonElement el = JsonParser.parseReader(reader);
                        if (el.isJsonObject() && el.getAsJsonObject().has("name")) {
                            String n = el.getAsJsonObject().get("name").getAsString();
                            // Blank names and the value "root" in any letter case are rejected,
                            // and the code falls through to the title-cased base name.
                            if (n != null && !n.isBlank() && !n.equalsIgnoreCase("root")) {
                                return n.trim();
                            }
                        }
                    }
                } catch (Exception ignored) {}

                // Beautify base name: replace underscores with spaces and capitalize first letters
                String[] parts = baseName.split("[_\\-\\s]+");
                // The base name is split on runs of underscores, hyphens and whitespace. For
                // example, "red-wool__SCARF" becomes "Red Wool Scarf": each part gets an
                // upper-case first letter and the rest in lower case.
                StringBuilder sb = new StringBuilder();
                for (String p : parts) {
                    if (!p.isEmpty()) {
                        if (sb.length() > 0) sb.append(' ');
                        sb.append(Character.toUpperCase(p.charAt(0)));
                        if (p.length() > 1) sb.append(p.substring(1).toLowerCase(Locale.ROOT));
                    }
                }
                // A base name made only of separators, such as "__", yields no parts and is
                // returned as it stands.
                return sb.length() > 0 ? sb.toString() : baseName;
        }
    }

    /**
     * Uses case-insensitive substring tests, and the first group that matches wins. "winged_boots"
     * hits "boot" and becomes LEGS before the wing test runs; "earring" hits "ring" and becomes
     * AURA; "santa_winter_hat" matches nothing and falls to HEAD.
     */
    private static AccessorySlot detectSlot(String baseName) {
        String s = baseName.toLowerCase(Locale.ROOT);
        if (s.contains("scarf") || s.contains("neck") || s.contains("tie") || s.contains("collar")) {
            return AccessorySlot.NECK;
        }
        if (s.contains("belt") || s.contains("pant") || s.contains("boot") || s.contains("shoe") || s.contains("leg")) {
            return AccessorySlot.LEGS;
        }
        if (s.contains("backpack") || s.contains("carrier") || s.contains("vest") || s.contains("chest") || s.contains("cape") || s.contains("cloak")) {
            return AccessorySlot.CHEST;
        }
        if (s.contains("wing")) {
            return AccessorySlot.WINGS;
        }
        if (s.contains("tail")) {
            return AccessorySlot.TAIL;
        }
        if (s.contains("shoulder") || s.contains("parrot") || s.contains("epaulet")) {
            return AccessorySlot.SHOULDER;
        }
        if (s.contains("halo") || s.contains("aura") || s.contains("ring")) {
            return AccessorySlot.AURA;
        }
        return AccessorySlot.HEAD; // default for helmets, hats, ears, glasses, masks, etc.
    }

    /**
     * Accepts three shapes: a top-level array of definitions, an object with an "accessories"
     * array, or a single object that has an "id". Any other shape is ignored without a message. If
     * fromJson throws on one element, the rest of that file is skipped, but entries already put
     * stay.
     */
    private static void loadFile(Path path) {
        if (!Files.exists(path)) return;

        try (java.io.Reader reader = new java.io.InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root.isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray()) {
                    if (el.isJsonObject()) {
                        AccessoryDefinition def = AccessoryDefinition.fromJson(el.getAsJsonObject());
                        ACCESSORIES.put(def.getId(), def);
                    }
                }
            } else if (root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                if (obj.has("accessories") && obj.get("accessories").isJsonArray()) {
                    for (JsonElement el : obj.getAsJsonArray("accessories")) {
                        if (el.isJsonObject()) {
                            AccessoryDefinition def = AccessoryDefinition.fromJson(el.getAsJsonObject());
                            ACCESSORIES.put(def.getId(), def);
                        }
                    }
                } else if (obj.has("id")) {
                    // Single accessory file
                    AccessoryDefinition def = AccessoryDefinition.fromJson(obj);
                    ACCESSORIES.put(def.getId(), def);
                }
            }
        } catch (Exception e) {
            System.err.println("[AccessoryConfig] Error reading " + path.getFileName() + ": " + e.getMessage());
        }
    }

    /**
     * Builds eight definitions and writes them as a top-level array, the first shape loadFile
     * accepts, so the master file that load reads next contains these entries.
     */
    private static void generateDefaultPresets(Path target) {
        JsonArray array = new JsonArray();

        // 1. Angel Wings (Крылья Ангела)
        array.add(new AccessoryDefinition(
                "angel_wings",
                "Крылья Ангела",
                AccessorySlot.WINGS,
                0, // Free
                "Белоснежные сияющие крылья за спиной",
                "angel_wings.json",
                "angel_wings.png",
                1.0f, 0.0f, 0.2f, 0.13f, 0f, 0f, 0f, -1
        ).toJson());

        // 2. Demon Wings (Крылья Демона - Costs 500)
        array.add(new AccessoryDefinition(
                "demon_wings",
                "Крылья Демона",
                AccessorySlot.WINGS,
                500, // Premium cost
                "Огненные темные крылья повелителя преисподней",
                "demon_wings.json",
                "demon_wings.png",
                1.05f, 0.0f, 0.2f, 0.13f, 0f, 0f, 0f, 0xFFE74C3C // Crimson red
        ).toJson());

        // 3. Straw Hat (Соломенная Шляпа)
        array.add(new AccessoryDefinition(
                "straw_hat",
                "Соломенная Шляпа",
                AccessorySlot.HEAD,
                0, // Free
                "Уютная соломенная шляпа для путешествий",
                "straw_hat.json",
                "straw_hat.png",
                1.0f, 0.0f, 0.0f, 0.0f, 0f, 0f, 0f, 0xFFF1C40F // Straw yellow
        ).toJson());

        // 4. Golden Crown (Золотая Корона - Costs 750)
        array.add(new AccessoryDefinition(
                "golden_crown",
                "Золотая Корона",
                AccessorySlot.HEAD,
                750,
                "Царственная корона, усыпанная драгоценными камнями",
                "golden_crown.json",
                "golden_crown.png",
                1.0f, 0.0f, -0.05f, 0.0f, 0f, 0f, 0f, 0xFFFFD700 // Bright gold
        ).toJson());

        // 5. Traveler Backpack (Походный Рюкзак - Costs 250)
        array.add(new AccessoryDefinition(
                "traveler_backpack",
                "Походный Рюкзак",
                AccessorySlot.CHEST,
                250,
                "Вместительный кожаный рюкзак исследователя",
                "traveler_backpack.json",
                "traveler_backpack.png",
                1.0f, 0.0f, 0.2f, 0.15f, 0f, 0f, 0f, 0xFF8E44AD // Purple
        ).toJson());

        // 6. Parrot Shoulder (Попугай на плече - Costs 350)
        array.add(new AccessoryDefinition(
                "parrot_shoulder",
                "Попугай на плече",
                AccessorySlot.SHOULDER,
                350,
                "Верный пернатый друг, сидящий на вашем плече",
                "parrot_shoulder.json",
                "parrot_shoulder.png",
                0.9f, -0.38f, -0.1f, 0.0f, 0f, 0f, 0f, 0xFF2ECC71 // Parrot green
        ).toJson());

        // 7. Fox Tail (Лисий Хвост - Costs 200)
        array.add(new AccessoryDefinition(
                "fox_tail",
                "Лисий Хвост",
                AccessorySlot.TAIL,
                200,
                "Мягкий пушистый оранжевый хвост",
                "fox_tail.json",
                "fox_tail.png",
                1.0f, 0.0f, 0.65f, 0.13f, 0f, 0f, 0f, 0xFFE67E22 // Fox orange
        ).toJson());

        // 8. Angel Halo (Светящийся Нимб - Costs 450)
        array.add(new AccessoryDefinition(
                "angel_halo",
                "Светящийся Нимб",
                AccessorySlot.AURA,
                450,
                "Золотой парящий нимб чистоты",
                "angel_halo.json",
                "angel_halo.png",
                1.0f, 0.0f, -0.65f, 0.0f, 0f, 0f, 0f, 0xFFF39C12 // Gold
        ).toJson());

        // If writing fails, the master file may stay absent. loadFile then returns without adding
        // anything, and the timestamp snapshot records 0.
        try (java.io.Writer writer = new java.io.OutputStreamWriter(Files.newOutputStream(target), StandardCharsets.UTF_8)) {
            GSON.toJson(array, writer);
        } catch (Exception e) {
            System.err.println("[AccessoryConfig] Failed to save default accessories: " + e.getMessage());
        }
    }

    /**
     * Manually injects a definition to catalog.
     */
    public static synchronized void putDefinition(AccessoryDefinition def) {
        // A null definition or a null id is ignored. The map is changed in memory only and nothing
        // is written to disk.
        if (def != null && def.getId() != null) {
            ACCESSORIES.put(def.getId(), def);
        }
    }

    /**
     * Returns current accessories catalog.
     */
    public static synchronized List<AccessoryDefinition> getAll() {
        if (!loaded) load();
        else checkReload();
        // Returns a new list, so callers can reorder or remove items without touching the catalog;
        // the definition objects themselves are shared.
        return new ArrayList<>(ACCESSORIES.values());
    }

    /**
     * Filters catalog by a specific slot.
     */
    public static synchronized List<AccessoryDefinition> getBySlot(AccessorySlot slot) {
        if (!loaded) load();
        else checkReload();
        // A null slot delegates to getAll, which runs the throttled reload check a second time.
        if (slot == null) return getAll();
        List<AccessoryDefinition> list = new ArrayList<>();
        for (AccessoryDefinition def : ACCESSORIES.values()) {
            if (def.getSlot() == slot) list.add(def);
        }
        return list;
    }

    /**
     * Gets a specific accessory by id.
     */
    public static synchronized AccessoryDefinition getById(String id) {
        if (!loaded) load();
        else checkReload();
        return ACCESSORIES.get(id);
    }

    /**
     * Loads the accessories catalog from a raw JSON string downloaded from the server.
     */
    public static synchronized void loadFromJsonString(String json) {
        // Null or blank input returns at once; the current catalog and the sync flag stay as they
        // were.
        if (json == null || json.trim().isEmpty()) return;
        try {
            JsonElement root = JsonParser.parseString(json);
            // Clearing happens only after parsing succeeds, so malformed JSON keeps the previous
            // catalog. A root that is not an array leaves the catalog empty but still marks it
            // synced.
            ACCESSORIES.clear();
            if (root.isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray()) {
                    if (el.isJsonObject()) {
                        AccessoryDefinition def = AccessoryDefinition.fromJson(el.getAsJsonObject());
                        ACCESSORIES.put(def.getId(), def);
                    }
                }
            }
            loaded = true;
            // From here on checkReload stops all local file reloads, so the server copy is not
            // replaced by local files.
            isServerSynced = true;
            System.out.println("[AccessoryConfig] Synced " + ACCESSORIES.size() + " accessories from server!");
        } catch (Exception e) {
            System.err.println("[AccessoryConfig] Failed to parse synced catalog: " + e.getMessage());
        }
    }

    /**
     * Returns the raw JSON representation of the catalog (used when sending to clients).
     */
    public static synchronized String getRawJson() {
        // The cache is cleared by load and saveAndBroadcast and rebuilt from the current map on
        // the next call.
        if (!loaded) load();
        if (cachedRawJson != null) return cachedRawJson;
        JsonArray array = new JsonArray();
        for (AccessoryDefinition def : ACCESSORIES.values()) {
            array.add(def.toJson());
        }
        cachedRawJson = GSON.toJson(array);
        return cachedRawJson;
    }

    /**
     * Saves an updated definition to the local JSON file and invalidates the cached catalog JSON.
     */
    public static synchronized void saveAndBroadcast(AccessoryDefinition def) {
        if (!loaded) load();
        // An existing id keeps its position in the catalog order; a new id is appended.
        ACCESSORIES.put(def.getId(), def);

        // The cache must be dropped here, or getRawJson would keep returning the catalog as it was
        // before this change.
        cachedRawJson = null; // clear cache

        try {
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }

            Path master = configDir.resolve("accessories.json");
            JsonArray array = new JsonArray();
            // Writes the entire catalog, including entries from pack files and auto-registered
            // models, so after a save those entries are also stored in the master file.
            for (AccessoryDefinition d : ACCESSORIES.values()) {
                array.add(d.toJson());
            }

            try (java.io.Writer writer = new java.io.OutputStreamWriter(Files.newOutputStream(master), StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }

            // Stores the new timestamp so checkReload does not treat this write as an external
            // change. The models folder timestamp is left as it was.
            lastConfigMTime = Files.exists(master) ? Files.getLastModifiedTime(master).toMillis() : 0L;
            System.out.println("[AccessoryConfig] Saved updated definition for '" + def.getId() + "' to accessories.json");
        } catch (Exception e) {
            System.err.println("[AccessoryConfig] Failed saving accessories.json: " + e.getMessage());
        }
    }
}
