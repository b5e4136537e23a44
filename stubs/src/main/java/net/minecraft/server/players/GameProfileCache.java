// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.GameProfileCache: the profiles seen, by id and by name.
package net.minecraft.server.players;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byId.get(id)); }

    /**
     * An unknown name gives empty here; the game also looks it up online.
     */
    public Optional<GameProfile> get(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }
}
