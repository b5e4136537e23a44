// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.IPlayerConfigOptionSpecAPI: an option, known by its identity.
package xaero.pac.common.server.player.config.api;

public interface IPlayerConfigOptionSpecAPI<T> {}
