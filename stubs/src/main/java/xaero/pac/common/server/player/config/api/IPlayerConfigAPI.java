// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.IPlayerConfigAPI: only what the mod calls.
package xaero.pac.common.server.player.config.api;

public interface IPlayerConfigAPI {
    <T> T getEffective(IPlayerConfigOptionSpecAPI<T> option);

    <T> boolean tryToSet(IPlayerConfigOptionSpecAPI<T> option, T value);
}
