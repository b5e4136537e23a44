package com.pelviria.plus;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

/**
 * Adjusts Open Parties and Claims (OPAC) player config so "Bonus Chunk Forceloads" option
 * reflects MD Ultimate status. Add +2 for Ultimate, revert -2 when not Ultimate.
 */
public final class OpacForceloadHelper {

    /** Bonus chunks that Ultimate grants. */
    public static final int ULTIMATE_FORCELOAD_BONUS = 2;

    /**
     * Set before the lookup runs, so a failed lookup is never retried and the helper stays
     * unavailable until restart.
     */
    private static volatile boolean checked = false;
    private static volatile boolean available = false;

    private static Method apiGetMethod;
    private static Method getPlayerConfigsMethod;
    private static Method getLoadedConfigMethod;
    private static Object bonusForceloadsOption;
    private static Method getEffectiveMethod;
    private static Method tryToSetMethod;

    private OpacForceloadHelper() {}

    /**
     * Resolves the OPAC API by reflection, so this class loads and runs when OPAC is absent; any
     * missing class, method or field leaves available false.
     */
    private static void init() {
        if (checked) return;
        checked = true;
        try {
            Class<?> apiCls = Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
            apiGetMethod = apiCls.getMethod("get", MinecraftServer.class);
            getPlayerConfigsMethod = apiCls.getMethod("getPlayerConfigs");

            Class<?> manApiCls = Class.forName("xaero.pac.common.server.player.config.api.IPlayerConfigManagerAPI");
            getLoadedConfigMethod = manApiCls.getMethod("getLoadedConfig", UUID.class);

            Class<?> optionsCls = Class.forName("xaero.pac.common.server.player.config.api.PlayerConfigOptions");
            // Static field, so the receiver passed to get is null.
            bonusForceloadsOption = optionsCls.getField("BONUS_CHUNK_FORCELOADS").get(null);

            Class<?> configCls = Class.forName("xaero.pac.common.server.player.config.api.IPlayerConfigAPI");
            Class<?> specCls = Class.forName("xaero.pac.common.server.player.config.api.IPlayerConfigOptionSpecAPI");
            getEffectiveMethod = configCls.getMethod("getEffective", specCls);
            tryToSetMethod = configCls.getMethod("tryToSet", specCls, Object.class);

            available = true;
        } catch (Throwable t) {
            available = false;
            System.err.println("[pelviria] OPAC forceload API unavailable: " + t.getMessage());
        }
    }

    /**
     * Adjust the player's OPAC "bonus chunk forceloads" by delta.
     * Use +2 when granting Ultimate, -2 when revoking Ultimate.
     * Only call when player was actually granted/revoked Ultimate status.
     *
     * @param server Minecraft server
     * @param playerUuid Player UUID
     * @param playerName Player name (for command fallback)
     * @param delta Amount to add (positive) or subtract (negative)
     * @return true if the change was applied via the OPAC API or the command fallback ran, false otherwise
     */
    public static boolean adjustBonusForceloads(MinecraftServer server, UUID playerUuid, String playerName, int delta) {
        // A zero delta would change nothing, so it returns false before touching OPAC or running a
        // command.
        if (server == null || playerUuid == null || delta == 0) return false;
        init();

        // When the API is present but any lookup yields null, this falls through to the command
        // fallback just as an exception would.
        if (available) {
            try {
                Object api = apiGetMethod.invoke(null, server);
                if (api != null) {
                    Object playerConfigs = getPlayerConfigsMethod.invoke(api);
                    if (playerConfigs != null) {
                        Object config = getLoadedConfigMethod.invoke(playerConfigs, playerUuid);
                        if (config != null) {
                            Object effectiveObj = getEffectiveMethod.invoke(config, bonusForceloadsOption);
                            // A non-numeric or null effective value counts as 0.
                            int currentBonus = effectiveObj instanceof Number ? ((Number) effectiveObj).intValue() : 0;
                            // Clamped at 0, so revoking from 1 gives 0, not -1; a later +2 then
                            // gives 2, not 3.
                            int newBonus = Math.max(0, currentBonus + delta);
                            // The result of tryToSet is ignored, so true is returned even if OPAC
                            // refused the value.
                            tryToSetMethod.invoke(config, bonusForceloadsOption, newBonus);
                            return true;
                        }
                    }
                }
            } catch (Throwable t) {
                System.err.println("[pelviria] Failed to adjust OPAC forceloads via API: " + t.getMessage());
                // Fall through to command fallback
            }
        }
        // Command fallback: the current value cannot be read via commands, so set the bonus
        // when granting and 0 when revoking.
        if (playerName == null || playerName.isBlank()) return false;
        try {
            // Any positive delta sets exactly the bonus, and any negative delta sets 0, which also
            // clears bonus chunks from other sources.
            int value = delta > 0 ? ULTIMATE_FORCELOAD_BONUS : 0;
            // Output is suppressed so the command prints nothing to the console or players.
            CommandSourceStack src = server.createCommandSourceStack().withSuppressedOutput();
            server.getCommands().performPrefixedCommand(src,
                "openpac player-config for " + playerName + " set claims.bonusChunkForceloads " + value);
            // True only means the command was dispatched, not that OPAC accepted it.
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
