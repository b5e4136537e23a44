/*
 * Reads and writes public static boolean fields of an optional core config class by reflection,
 * falling back to the caller's default when the class is absent. It also sends slash-less commands
 * to the server. For 2.5 s after a command beginning "mdcore ", shouldSuppressCoreChat reports
 * true for incoming text that starts with "[MineDash Core]", so a caller can hide those replies.
 */
package com.pelviria;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

public final class MdCoreConfigBridge {
    private static boolean checked = false;
    private static boolean available = false;
    private static Class<?> cfgClass;
    private static volatile long suppressChatUntilMs = 0L;

    private MdCoreConfigBridge() {}

    /**
     * The class lookup happens on the first call only, and its result is kept even when the class
     * was not found.
     */
    public static boolean isAvailable() {
        if (!checked) {
            checked = true;
            try {
                cfgClass = Class.forName("ru.minedash.core.config.MdCoreConfig");
                available = true;
            } catch (Throwable ignored) {
                available = false;
            }
        }
        return available;
    }

    /**
     * Any reflective failure returns def, such as a missing field, a non-boolean field or a
     * non-static field.
     */
    public static boolean getBool(String fieldName, boolean def) {
        if (!isAvailable()) return def;
        try {
            Field f = cfgClass.getField(fieldName);
            return f.getBoolean(null);
        } catch (Throwable ignored) {
            return def;
        }
    }

    /**
     * The command is still sent when the field write or save() fails, but not when the core class
     * is absent, because of the early return.
     */
    public static void setBool(String fieldName, boolean val, String serverCommand) {
        if (!isAvailable()) return;
        try {
            Field f = cfgClass.getField(fieldName);
            f.setBoolean(null, val);
            Method save = cfgClass.getMethod("save");
            save.invoke(null);
        } catch (Throwable ignored) {
        }
        sendCommand(serverCommand);
    }

    public static void sendCommand(String cmdNoSlash) {
        if (cmdNoSlash == null || cmdNoSlash.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        // With no server connection, nothing is sent and no suppression window opens.
        if (mc.getConnection() == null) return;
        // Открываем окно на 2,5 с: системный чат вида "[MineDash Core] ..." в это время скрываем.
        if (cmdNoSlash.startsWith("mdcore ")) {
            // Each new mdcore command restarts the window from now, rather than extending the old
            // one.
            suppressChatUntilMs = System.currentTimeMillis() + 2500L;
        }
        mc.getConnection().sendCommand(cmdNoSlash);
    }

    public static boolean shouldSuppressCoreChat(String raw) {
        // The comparison is inclusive, so a message arriving exactly at the deadline is still
        // suppressed.
        return raw != null && System.currentTimeMillis() <= suppressChatUntilMs && raw.startsWith("[MineDash Core]");
    }
}
