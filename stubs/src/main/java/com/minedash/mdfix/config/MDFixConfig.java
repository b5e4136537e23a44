// Stand-in for the physics-fix companion mod's config (namespace mdfix, not this project): the limits the settings screen's bridge reads and sets, in memory.
package com.minedash.mdfix.config;

public final class MDFixConfig {
    private static int maxBlocksPerShip = 2048;
    private static int maxShipsPerPlayer = 3;
    private static boolean allowOnlyOwnerDisassemble = true;
    private static boolean fixPropellerLaunchGlitch = true;
    private static int propellerGraceTicks = 40;

    private MDFixConfig() {}

    public static int getMaxBlocksPerShip() { return maxBlocksPerShip; }
    public static void setMaxBlocksPerShip(int val) { maxBlocksPerShip = val; }

    public static int getMaxShipsPerPlayer() { return maxShipsPerPlayer; }
    public static void setMaxShipsPerPlayer(int val) { maxShipsPerPlayer = val; }

    public static boolean allowOnlyOwnerDisassemble() { return allowOnlyOwnerDisassemble; }
    public static void setAllowOnlyOwnerDisassemble(boolean val) { allowOnlyOwnerDisassemble = val; }

    public static boolean fixPropellerLaunchGlitch() { return fixPropellerLaunchGlitch; }
    public static void setFixPropellerLaunchGlitch(boolean val) { fixPropellerLaunchGlitch = val; }

    public static int getPropellerGraceTicks() { return propellerGraceTicks; }
    public static void setPropellerGraceTicks(int val) { propellerGraceTicks = val; }
}
