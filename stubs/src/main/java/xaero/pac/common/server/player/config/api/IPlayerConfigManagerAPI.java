// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.IPlayerConfigManagerAPI: only what the mod calls.
package xaero.pac.common.server.player.config.api;

import java.util.UUID;

public interface IPlayerConfigManagerAPI {
    IPlayerConfigAPI getLoadedConfig(UUID id);
}
