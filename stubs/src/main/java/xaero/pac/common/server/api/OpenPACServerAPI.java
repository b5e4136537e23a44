// Stand-in for Open Parties and Claims' xaero.pac.common.server.api.OpenPACServerAPI: each player's config options, kept in memory per server.
package xaero.pac.common.server.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import xaero.pac.common.server.player.config.api.IPlayerConfigAPI;
import xaero.pac.common.server.player.config.api.IPlayerConfigManagerAPI;
import xaero.pac.common.server.player.config.api.IPlayerConfigOptionSpecAPI;

public final class OpenPACServerAPI {
    private static final Map<MinecraftServer, OpenPACServerAPI> BY_SERVER = new ConcurrentHashMap<>();
    private final PlayerConfigs configs = new PlayerConfigs();

    public static OpenPACServerAPI get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new OpenPACServerAPI());
    }

    public PlayerConfigs getPlayerConfigs() { return configs; }

    /** The same configs, as the v2 API reaches them. */
    public PlayerConfigs getPlayerConfigManager() { return configs; }

    public static final class PlayerConfigs implements IPlayerConfigManagerAPI {
        private final Map<UUID, PlayerConfig> loaded = new ConcurrentHashMap<>();

        @Override
        public PlayerConfig getLoadedConfig(UUID id) { return loaded.computeIfAbsent(id, k -> new PlayerConfig()); }
    }

    /** Option values by option; one never set is null. */
    public static final class PlayerConfig implements IPlayerConfigAPI {
        private final Map<Object, Object> values = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getEffective(IPlayerConfigOptionSpecAPI<T> option) { return (T) values.get(option); }

        @Override
        public <T> boolean tryToSet(IPlayerConfigOptionSpecAPI<T> option, T value) {
            // Stores any value with no validation and always returns true, whereas the library
            // checks the value and can refuse it.
            values.put(option, value);
            return true;
        }

        @SuppressWarnings("unchecked")
        public <T> T getEffective(xaero.pac.common.server.player.config.api.v2.IPlayerConfigOptionSpecAPI<T> option) {
            return (T) values.get(option);
        }

        public <T> boolean tryToSet(xaero.pac.common.server.player.config.api.v2.IPlayerConfigOptionSpecAPI<T> option, T value) {
            values.put(option, value);
            return true;
        }
    }
}
