/*
 * Raises a player's bonus chunk claim option through the OPAC server API when that mod is present.
 * Every call into the API goes through reflection, so the class loads and runs without the mod on
 * the classpath. isAvailable gates addBonusClaims, and any failure in the reflective chain ends in
 * a return of 0 instead of an exception.
 */
package com.pelviria.server;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class OpacCompat {

    private OpacCompat() {}

    /**
     * Cached lookup result. It is null until the first isAvailable call and then stays fixed for
     * the process, so a mod found missing once is not probed again.
     */
    private static Boolean available = null;

    public static boolean isAvailable() {
        if (available == null) {
            try {
                Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
                available = true;
            } catch (Throwable t) {
                // Any Throwable from the lookup counts as absent, including linkage errors as well
                // as ClassNotFoundException.
                available = false;
            }
        }
        return available;
    }

    /**
     * Gives bonus claims to a player via OPAC API.
     * Returns the new total bonus, or 0 if nothing was changed.
     */
    public static int addBonusClaims(ServerPlayer player, int amount) {
        if (!isAvailable() || amount <= 0 || player == null) return 0;
        if (player.getServer() == null) return 0;

        try {
            MinecraftServer server = player.getServer();
            Class<?> apiClass = Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
            // The API object is fetched through the static get method on every call, never cached.
            Object api = apiClass.getMethod("get", MinecraftServer.class).invoke(null, server);
            if (api == null) return 0;

            Object configManager = apiClass.getMethod("getPlayerConfigManager").invoke(api);
            if (configManager == null) return 0;

            UUID uuid = player.getUUID();

            // Try getLoadedConfig first, then getConfig
            Object config = null;
            // The loaded-config lookup comes first. Its failures are swallowed so that a missing
            // method or a null result still falls through to getConfig.
            try {
                config = configManager.getClass().getMethod("getLoadedConfig", UUID.class)
                        .invoke(configManager, uuid);
            } catch (Throwable ignored) {}
            if (config == null) {
                try {
                    config = configManager.getClass().getMethod("getConfig", UUID.class)
                            .invoke(configManager, uuid);
                } catch (Throwable ignored) {}
            }
            if (config == null) return 0;

            Class<?> optionsClass = Class.forName("xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions");
            // The static BONUS_CHUNK_CLAIMS field holds the option spec that both getEffective and
            // tryToSet take as their key.
            Object bonusOption = optionsClass.getField("BONUS_CHUNK_CLAIMS").get(null);
            Class<?> specClass = Class.forName("xaero.pac.common.server.player.config.api.v2.IPlayerConfigOptionSpecAPI");

            // Get current bonus
            Object currentVal = config.getClass()
                    .getMethod("getEffective", specClass)
                    .invoke(config, bonusOption);
            // For example, an effective bonus of 10 plus an amount of 5 writes 15 and returns 15.
            // A non-Integer value throws ClassCastException, which the outer catch turns into 0.
            int current = (currentVal != null) ? (Integer) currentVal : 0;
            int newVal = current + amount;

            // Set new bonus
            config.getClass()
                    .getMethod("tryToSet", specClass, Object.class)
                    .invoke(config, bonusOption, newVal);

            System.out.println("[pelviria] Added " + amount + " OPAC bonus chunk claims to "
                    + player.getName().getString() + " (total bonus: " + newVal + ")");
            return newVal;
        } catch (Throwable t) {
            System.err.println("[pelviria] Failed to add OPAC bonus claims for "
                    + player.getName().getString() + ": " + t.getMessage());
            return 0;
        }
    }
}
