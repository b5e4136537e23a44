// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.PlayerConfigOptions: only the options the mod reads.
package xaero.pac.common.server.player.config.api;

public final class PlayerConfigOptions {
    public static final IPlayerConfigOptionSpecAPI<Integer> BONUS_CHUNK_FORCELOADS = new IPlayerConfigOptionSpecAPI<>() {};

    private PlayerConfigOptions() {}
}
