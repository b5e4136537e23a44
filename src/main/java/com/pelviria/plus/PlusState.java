package com.pelviria.plus;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side cache of MD+ and MD Ultimate UUIDs.
 * Updated when receiving SyncPlusPayload and SyncUltimatePayload from the server.
 */
public final class PlusState {
    private static final Set<UUID> PLUS_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> ULTIMATE_PLAYERS = ConcurrentHashMap.newKeySet();

    private PlusState() {}

    /** Update from server payload (MD+ list). */
    public static void updateFromServer(Collection<UUID> uuids) {
        // Replaces the whole set, so a player missing from the payload loses the cached status.
        PLUS_PLAYERS.clear();
        if (uuids != null) PLUS_PLAYERS.addAll(uuids);
    }

    /** Update from server payload (Ultimate list). */
    public static void updateUltimateFromServer(Collection<UUID> uuids) {
        ULTIMATE_PLAYERS.clear();
        if (uuids != null) ULTIMATE_PLAYERS.addAll(uuids);
    }

    /** True if player has MD+ or MD Ultimate (Ultimate is superset). */
    public static boolean hasPlus(UUID uuid) {
        // Also checks the Ultimate set, so status holds even if the payloads arrive in either
        // order.
        return uuid != null && (PLUS_PLAYERS.contains(uuid) || ULTIMATE_PLAYERS.contains(uuid));
    }

    /** True if player has MD Ultimate tier. */
    public static boolean hasUltimate(UUID uuid) {
        return uuid != null && ULTIMATE_PLAYERS.contains(uuid);
    }

    /** Returns "ultimate", "plus", or null if not on MD+. */
    public static String getTier(UUID uuid) {
        if (uuid == null) return null;
        // Ultimate is checked first, so a player in both sets reports ultimate.
        if (ULTIMATE_PLAYERS.contains(uuid)) return com.pelviria.plus.PlusManager.TIER_ULTIMATE;
        if (PLUS_PLAYERS.contains(uuid)) return com.pelviria.plus.PlusManager.TIER_PLUS;
        return null;
    }

    /** Clears both cached sets. */
    public static void clear() {
        PLUS_PLAYERS.clear();
        ULTIMATE_PLAYERS.clear();
    }
}
