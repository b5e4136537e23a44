/*
 * Keeps the latest profile per UUID in a concurrent map. update replaces any earlier entry for the
 * payload's uuid, get returns null for unknown players, and clear empties the map.
 */
package com.pelviria;

import com.pelviria.network.PlayerProfilePayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Кэш {@link PlayerProfilePayload} клиента. */
public final class Profiles {

    private static final Map<UUID, PlayerProfilePayload> PROFILES = new ConcurrentHashMap<>();

    private Profiles() {}

    public static void update(PlayerProfilePayload p) {
        PROFILES.put(p.uuid(), p);
    }

    public static PlayerProfilePayload get(UUID uuid) {
        return PROFILES.get(uuid);
    }

    public static void clear() {
        PROFILES.clear();
    }
}
