// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions: only the options the mod reads.
package xaero.pac.common.server.player.config.api.v2;

public final class PlayerConfigOptions {
    public static final IPlayerConfigOptionSpecAPI<Integer> BONUS_CHUNK_CLAIMS = new IPlayerConfigOptionSpecAPI<>() {};

    private PlayerConfigOptions() {}
}
