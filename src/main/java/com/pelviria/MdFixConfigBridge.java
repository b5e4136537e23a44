/*
 * Reaches an optional ship-limit config class by reflection, calling its static getters and
 * setters by name and returning fixed defaults when the class is absent or a call fails. Each
 * public setter calls the matching one-argument static setter and then syncToServer(). That sync
 * reads all five values back through the getters, builds the optional payload class through its
 * five-argument constructor and sends it to the server. Both classes must load for anything to
 * happen; if either is missing, every getter returns its default and the setters and the sync do
 * nothing.
 */
package com.pelviria;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MdFixConfigBridge {
    private static boolean checked = false;
    private static boolean available = false;
    private static Class<?> cfgClass;
    private static Class<?> payloadClass;

    private MdFixConfigBridge() {}

    /**
     * Both lookups run once. If the payload class fails to load, cfgClass may already be set, but
     * available stays false and every method falls back.
     */
    public static boolean isAvailable() {
        if (!checked) {
            checked = true;
            try {
                cfgClass = Class.forName("com.minedash.mdfix.config.MDFixConfig");
                payloadClass = Class.forName("com.minedash.mdfix.network.SyncMDFixConfigPayload");
                available = true;
            } catch (Throwable ignored) {
                available = false;
            }
        }
        return available;
    }

    /**
     * 2048 is returned only when the config class is absent or the reflective call fails, not as a
     * stored value.
     */
    public static int getMaxBlocksPerShip() { return invokeInt("getMaxBlocksPerShip", 2048); }
    /**
     * Calls the setter and then the sync for each change, so one changed field sends the full set
     * of five values.
     */
    public static void setMaxBlocksPerShip(int val) { invokeSetInt("setMaxBlocksPerShip", val); syncToServer(); }

    public static int getMaxShipsPerPlayer() { return invokeInt("getMaxShipsPerPlayer", 3); }
    public static void setMaxShipsPerPlayer(int val) { invokeSetInt("setMaxShipsPerPlayer", val); syncToServer(); }

    public static boolean allowOnlyOwnerDisassemble() { return invokeBool("allowOnlyOwnerDisassemble", true); }
    public static void setAllowOnlyOwnerDisassemble(boolean val) { invokeSetBool("setAllowOnlyOwnerDisassemble", val); syncToServer(); }

    public static boolean fixPropellerLaunchGlitch() { return invokeBool("fixPropellerLaunchGlitch", true); }
    public static void setFixPropellerLaunchGlitch(boolean val) { invokeSetBool("setFixPropellerLaunchGlitch", val); syncToServer(); }

    public static int getPropellerGraceTicks() { return invokeInt("getPropellerGraceTicks", 40); }
    public static void setPropellerGraceTicks(int val) { invokeSetInt("setPropellerGraceTicks", val); syncToServer(); }

    /**
     * The values are read back after the set, so the payload carries whatever the config class now
     * reports, not necessarily the argument given to the setter.
     */
    public static void syncToServer() {
        if (!isAvailable()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) return;
        try {
            // The parameter order int, int, boolean, boolean, int matches the argument order
            // below: blocks per ship, ships per player, owner-only disassemble, propeller fix and
            // grace ticks.
            Constructor<?> ctor = payloadClass.getConstructor(int.class, int.class, boolean.class, boolean.class, int.class);
            Object payload = ctor.newInstance(getMaxBlocksPerShip(), getMaxShipsPerPlayer(), allowOnlyOwnerDisassemble(), fixPropellerLaunchGlitch(), getPropellerGraceTicks());
            // If the payload does not implement CustomPacketPayload, the cast throws, the catch
            // swallows it, and nothing is sent.
            PacketDistributor.sendToServer((CustomPacketPayload) payload);
        } catch (Throwable ignored) {}
    }

    private static int invokeInt(String name, int def) {
        if (!isAvailable()) return def;
        try {
            Method m = cfgClass.getMethod(name);
            // A null receiver works only for a static method. An instance method or a non-int
            // return throws, and the catch returns def.
            return (int) m.invoke(null);
        } catch (Throwable ignored) { return def; }
    }

    private static boolean invokeBool(String name, boolean def) {
        if (!isAvailable()) return def;
        try {
            Method m = cfgClass.getMethod(name);
            return (boolean) m.invoke(null);
        } catch (Throwable ignored) { return def; }
    }

    private static void invokeSetInt(String name, int val) {
        if (!isAvailable()) return;
        try {
            // getMethod needs an exact primitive int parameter, so a setter taking Integer would
            // not be found and the call is silently skipped.
            Method m = cfgClass.getMethod(name, int.class);
            m.invoke(null, val);
        } catch (Throwable ignored) {}
    }

    private static void invokeSetBool(String name, boolean val) {
        if (!isAvailable()) return;
        try {
            Method m = cfgClass.getMethod(name, boolean.class);
            m.invoke(null, val);
        } catch (Throwable ignored) {}
    }
}
