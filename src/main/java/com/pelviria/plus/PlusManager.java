package com.pelviria.plus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * MD+ and MD Ultimate: time-limited subscriptions loaded from mdplus.json.
 * Entries with expiresAt in the past are ignored and removed on load.
 * Ultimate tier auto-grants OPAC forceloads (+2 bonus chunk forceloads).
 */
public final class PlusManager {
    public static final String TIER_PLUS = "plus";
    public static final String TIER_ULTIMATE = "ultimate";

    /**
     * Pretty printing keeps mdplus.json readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type STORAGE_TYPE = new TypeToken<StorageData>() {}.getType();
    private static final Map<UUID, PlusEntry> ENTRIES = new ConcurrentHashMap<>();
    /**
     * Checked without the lock in ensureLoaded; init rechecks it under the lock, so load runs at
     * most once.
     */
    private static volatile boolean initialized = false;
    private static volatile MinecraftServer serverRef = null;

    /** One MD+ / MD Ultimate subscription: uuid + tier (plus or ultimate), optional name, expires. */
    public static final class PlusEntry {
        public String uuid;
        public String name;
        public long expiresAt;
        /** "plus" or "ultimate". Null/unknown treated as "plus". */
        public String tier;
        /** True if OPAC forceloads were granted for this Ultimate entry. */
        public boolean opacForceloadApplied;

        public PlusEntry() {}

        public PlusEntry(String uuid, String name, long expiresAt, String tier, boolean opacForceloadApplied) {
            this.uuid = uuid;
            this.name = name;
            this.expiresAt = expiresAt;
            this.tier = tier;
            this.opacForceloadApplied = opacForceloadApplied;
        }

        public String effectiveTier() {
            return TIER_ULTIMATE.equalsIgnoreCase(tier) ? TIER_ULTIMATE : TIER_PLUS;
        }

        public boolean isExpired(long nowMillis) {
            // expiresAt of 0 or below means permanent; the entry is still active at exactly
            // expiresAt.
            return expiresAt > 0L && nowMillis > expiresAt;
        }
    }

    /**
     * Keys are UUID strings; entries whose key does not parse are dropped on load.
     */
    private static final class StorageData {
        Map<String, PlusEntry> players = new ConcurrentHashMap<>();
    }

    private PlusManager() {}

    /** Set server reference for OPAC API access. */
    public static void setServer(MinecraftServer server) {
        serverRef = server;
    }

    private static Path getFilePath() {
        return FMLPaths.CONFIGDIR.get().resolve("mdplus.json");
    }

    /** Load from mdplus.json once. Prune expired entries. */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        load();
    }

    private static void ensureLoaded() {
        if (!initialized) {
            init();
        }
    }

    /** Reload from disk and prune expired entries. */
    public static synchronized void load() {
        // Cleared first, so a missing or unreadable file leaves the store empty.
        ENTRIES.clear();
        Path path = getFilePath();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            StorageData data = GSON.fromJson(r, STORAGE_TYPE);
            if (data == null || data.players == null) return;
            long now = System.currentTimeMillis();
            boolean changed = false;
            for (Map.Entry<String, PlusEntry> e : data.players.entrySet()) {
                try {
                    UUID uuid = UUID.fromString(e.getKey());
                    PlusEntry entry = e.getValue();
                    // Entries dropped here never call onExpired, so OPAC forceloads granted to
                    // them are not reverted.
                    if (entry == null || entry.isExpired(now)) {
                        changed = true;
                        continue;
                    }
                    if (entry.tier == null || entry.tier.isBlank()) {
                        entry.tier = TIER_PLUS;
                    }
                    ENTRIES.put(uuid, entry);
                } catch (IllegalArgumentException ignored) {
                    changed = true;
                }
            }
            // Rewrites the file only when something was pruned, so a clean file is not touched.
            if (changed) save();
        } catch (Throwable t) {
            System.err.println("[pelviria] Failed to load mdplus.json: " + t.getMessage());
        }
    }

    /** Persist current state to disk. */
    public static synchronized void save() {
        Path path = getFilePath();
        try {
            Files.createDirectories(path.getParent());
            StorageData data = new StorageData();
            for (Map.Entry<UUID, PlusEntry> e : ENTRIES.entrySet()) {
                data.players.put(e.getKey().toString(), e.getValue());
            }
            // Written to a temp file and then moved atomically, so a crash mid-write never leaves
            // a half-written mdplus.json.
            Path tmp = path.resolveSibling("mdplus.json.tmp");
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(data, w);
            }
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Throwable t) {
            System.err.println("[pelviria] Failed to save mdplus.json: " + t.getMessage());
        }
    }

    /** Called when entry is removed due to expiry or revoke. Reverts OPAC forceloads if applied. */
    private static void onExpired(UUID uuid, PlusEntry entry) {
        // Without a server reference the revert is skipped, while the caller still removes the
        // entry.
        if (entry != null && entry.opacForceloadApplied && serverRef != null) {
            OpacForceloadHelper.adjustBonusForceloads(serverRef, uuid, entry.name, -OpacForceloadHelper.ULTIMATE_FORCELOAD_BONUS);
        }
    }

    /** Returns "plus", "ultimate", or null if not on MD+. */
    public static String getTier(UUID uuid) {
        if (uuid == null) return null;
        ensureLoaded();
        PlusEntry e = ENTRIES.get(uuid);
        if (e == null) return null;
        // Expiry is rechecked on every read, so lapsed entries are removed and OPAC reverted
        // lazily, without a timer.
        if (e.isExpired(System.currentTimeMillis())) {
            ENTRIES.remove(uuid);
            onExpired(uuid, e);
            save();
            return null;
        }
        return e.effectiveTier();
    }

    /** True if player has active MD+ (expiry in future or permanent) or MD Ultimate (superset). */
    public static boolean hasPlus(UUID uuid) {
        return getTier(uuid) != null;
    }

    /** True if player has active MD Ultimate tier. */
    public static boolean hasUltimate(UUID uuid) {
        return TIER_ULTIMATE.equals(getTier(uuid));
    }

    /** Get entry for UUID if active (not expired). */
    public static PlusEntry getEntry(UUID uuid) {
        if (uuid == null) return null;
        ensureLoaded();
        PlusEntry e = ENTRIES.get(uuid);
        if (e == null) return null;
        if (e.isExpired(System.currentTimeMillis())) {
            ENTRIES.remove(uuid);
            onExpired(uuid, e);
            save();
            return null;
        }
        return e;
    }

    /**
     * Grant MD+ for the given UUID.
     * @return the entry (with new or updated expiresAt)
     */
    public static synchronized PlusEntry grant(UUID uuid, String name, int durationDays) {
        return grant(uuid, name, durationDays, TIER_PLUS);
    }

    /**
     * Grant MD+ or MD Ultimate. Extends duration if re-granting same tier.
     * Auto-grants OPAC +2 forceloads when granting Ultimate; reverts when downgrading from Ultimate.
     */
    public static synchronized PlusEntry grant(UUID uuid, String name, int durationDays, String tier) {
        // Days become millis in long arithmetic: 30 days gives 2,592,000,000, which would overflow
        // an int. Zero or negative days mean permanent.
        return grantMillis(uuid, name, durationDays > 0 ? (long) durationDays * 86400_000L : 0L, tier);
    }

    /**
     * Grant MD+ or MD Ultimate with exact duration in millis.
     * Auto-grants OPAC +2 forceloads when upgrading to Ultimate; reverts when downgrading.
     *
     * @param durationMillis Duration to add; 0 = permanent.
     */
    public static synchronized PlusEntry grantMillis(UUID uuid, String name, long durationMillis, String tier) {
        ensureLoaded();
        String effectiveTier = TIER_ULTIMATE.equalsIgnoreCase(tier) ? TIER_ULTIMATE : TIER_PLUS;
        long now = System.currentTimeMillis();
        PlusEntry prev = ENTRIES.get(uuid);
        boolean prevExpired = prev != null && prev.isExpired(now);
        long expiresAt = 0L;
        if (durationMillis > 0L) {
            // Extends from the old expiry only for the same tier when the old entry is still
            // active and not permanent; otherwise the new time counts from now.
            long base = prev != null && !prevExpired &&
                prev.expiresAt > 0L && effectiveTier.equals(prev.effectiveTier())
                ? prev.expiresAt : now;
            expiresAt = base + durationMillis;
        }
        // Keyed on the applied flag rather than the old tier, so forceloads are never added twice
        // and are reverted only if they were actually granted.
        boolean wasUltimate = prev != null && prev.opacForceloadApplied;
        boolean isUltimateNow = TIER_ULTIMATE.equals(effectiveTier);
        boolean opacApplied = wasUltimate;
        // If the OPAC call fails, opacApplied stays false, so a later grant will try again.
        if (isUltimateNow && !wasUltimate && serverRef != null) {
            opacApplied = OpacForceloadHelper.adjustBonusForceloads(serverRef, uuid, name, OpacForceloadHelper.ULTIMATE_FORCELOAD_BONUS);
        } else if (!isUltimateNow && wasUltimate && serverRef != null) {
            OpacForceloadHelper.adjustBonusForceloads(serverRef, uuid, name, -OpacForceloadHelper.ULTIMATE_FORCELOAD_BONUS);
            opacApplied = false;
        }
        // A null name falls back to the UUID string, which the command fallback then uses as the
        // player name.
        PlusEntry e = new PlusEntry(uuid.toString(), name != null ? name : uuid.toString(), expiresAt, effectiveTier, opacApplied);
        ENTRIES.put(uuid, e);
        save();
        return e;
    }

    /** Revoke MD+. Returns true if existed. Reverts OPAC forceloads if applied. */
    public static synchronized boolean revoke(UUID uuid) {
        ensureLoaded();
        PlusEntry prev = ENTRIES.remove(uuid);
        if (prev != null) {
            onExpired(uuid, prev);
            save();
            return true;
        }
        return false;
    }

    /**
     * Returns current active MD-Plus UUIDs. Prunes expired entries and saves.
     */
    public static List<UUID> getActiveUuids() {
        return getActiveUuidsByTier(null);
    }

    /** UUIDs with MD+ tier (plus). Does not include Ultimate-only. */
    public static List<UUID> getActivePlusOnlyUuids() {
        return getActiveUuidsByTier(TIER_PLUS);
    }

    /** UUIDs with MD Ultimate tier. */
    public static List<UUID> getActiveUltimateUuids() {
        return getActiveUuidsByTier(TIER_ULTIMATE);
    }

    private static List<UUID> getActiveUuidsByTier(String tierFilter) {
        ensureLoaded();
        long now = System.currentTimeMillis();
        List<UUID> result = new ArrayList<>();
        boolean changed = false;
        for (Map.Entry<UUID, PlusEntry> e : ENTRIES.entrySet()) {
            PlusEntry entry = e.getValue();
            if (entry.isExpired(now)) {
                // ConcurrentHashMap iterators allow removal during iteration without
                // ConcurrentModificationException.
                ENTRIES.remove(e.getKey());
                onExpired(e.getKey(), entry);
                changed = true;
                continue;
            }
            // With a null filter every active entry counts, so Ultimate players are in the full
            // list.
            if (tierFilter != null && !tierFilter.equals(entry.effectiveTier())) {
                continue;
            }
            result.add(e.getKey());
        }
        if (changed) save();
        return result;
    }

    /** Returns active entries (with tier). */
    public static Collection<PlusEntry> getAllActiveEntries() {
        getActiveUuids(); // prune
        // Copied after pruning, but entries may still expire between the two calls.
        return new ArrayList<>(ENTRIES.values());
    }

    /** JSON shape from site GET /api/internal/plus. */
    public static final class SitePlusEntry {
        public String uuid;
        public String name;
        public long expiresAt;
        /** "plus" or "ultimate". Null/unknown treated as "plus". */
        public String tier;
    }

    /**
     * Merge site active entitlements into the file store ({@code config/mdplus.json}).
     *
     * @param entries from the site response, or null to skip
     * @return true if the store was updated and saved
     */
    public static synchronized boolean syncFromSite(List<SitePlusEntry> entries) {
        ensureLoaded();
        if (entries == null) return false;
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (SitePlusEntry e : entries) {
            if (e == null || e.uuid == null || e.uuid.isBlank()) continue;
            UUID uuid;
            try {
                uuid = UUID.fromString(e.uuid.trim());
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // Already expired site entries are skipped, and local entries missing from the site
            // list are kept, not removed.
            if (e.expiresAt > 0L && now > e.expiresAt) continue;
            String tier = TIER_ULTIMATE.equalsIgnoreCase(e.tier) ? TIER_ULTIMATE : TIER_PLUS;
            PlusEntry prev = ENTRIES.get(uuid);
            // An unchanged entry is skipped, so OPAC is not touched and the file is not rewritten.
            if (prev != null && prev.expiresAt == e.expiresAt && tier.equals(prev.effectiveTier())) {
                continue;
            }
            boolean wasUltimate = prev != null && prev.opacForceloadApplied;
            boolean isUltimate = TIER_ULTIMATE.equals(tier);
            boolean opacApplied = wasUltimate;
            if (isUltimate && !wasUltimate && serverRef != null) {
                opacApplied = OpacForceloadHelper.adjustBonusForceloads(serverRef, uuid, e.name, OpacForceloadHelper.ULTIMATE_FORCELOAD_BONUS);
            } else if (!isUltimate && wasUltimate && serverRef != null) {
                OpacForceloadHelper.adjustBonusForceloads(serverRef, uuid, e.name, -OpacForceloadHelper.ULTIMATE_FORCELOAD_BONUS);
                opacApplied = false;
            }
            ENTRIES.put(uuid, new PlusEntry(uuid.toString(), e.name != null ? e.name : uuid.toString(),
                e.expiresAt, tier, opacApplied));
            changed = true;
        }
        if (changed) save();
        return changed;
    }
}
