/*
 * Detects ReplayMod and Flashback at runtime by class name and reaches them only through
 * reflection, so neither is needed to compile or run. When Flashback is present it is the backend:
 * icon, icon size, short and display name all follow isFlashback(). Install checks run once and
 * cache their answer. Reflective failures are caught, giving false or no screen instead of an
 * error.
 */
package com.pelviria;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * Reflection-based compatibility with ReplayMod and Flashback.
 */
public final class ReplayModCompat {
    public static final ResourceLocation REPLAY_ICON = ResourceLocation.fromNamespaceAndPath("replaymod", "favicon_logo.png");
    public static final ResourceLocation FLASHBACK_ICON = ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/flashback_icon.png");

    /**
     * Null means not yet checked; after the first call each flag keeps its answer for the session.
     */
    private static Boolean replayModInstalled = null;
    private static Boolean flashbackInstalled = null;

    private ReplayModCompat() {}

    public static boolean isReplayModInstalled() {
        if (replayModInstalled == null) {
            try {
                // Throwable is caught, so linkage errors as well as a missing class mark the mod
                // as not installed.
                Class.forName("com.replaymod.core.ReplayMod");
                replayModInstalled = true;
            } catch (Throwable ignored) {
                replayModInstalled = false;
            }
        }
        return replayModInstalled;
    }

    public static boolean isFlashbackInstalled() {
        if (flashbackInstalled == null) {
            try {
                Class.forName("com.moulberry.flashback.Flashback");
                flashbackInstalled = true;
            } catch (Throwable ignored) {
                flashbackInstalled = false;
            }
        }
        return flashbackInstalled;
    }

    public static boolean isInstalled() {
        return isFlashbackInstalled() || isReplayModInstalled();
    }

    /** True when Flashback is installed and therefore used as the backend. */
    public static boolean isFlashback() {
        return isFlashbackInstalled();
    }

    public static ResourceLocation getIcon() {
        return isFlashback() ? FLASHBACK_ICON : REPLAY_ICON;
    }

    public static int getIconTexSize() {
        // Texture sizes of the two icons, chosen to match getIcon().
        return isFlashback() ? 128 : 164;
    }

    public static String getShortName() {
        return isFlashback() ? "Flashback" : "ReplayMod";
    }

    public static String getDisplayName() {
        return isFlashback() ? "Настройки Flashback" : "Настройки ReplayMod";
    }

    /** Returns true if the player is currently inside a replay/flashback session. */
    public static boolean isInReplay() {
        // Flashback is asked first; if its static isInReplay does not return true or fails,
        // ReplayMod is still checked.
        if (isFlashbackInstalled()) {
            try {
                Class<?> clazz = Class.forName("com.moulberry.flashback.Flashback");
                Method m = clazz.getMethod("isInReplay");
                if (Boolean.TRUE.equals(m.invoke(null))) return true;
            } catch (Throwable ignored) {}
        }
        if (isReplayModInstalled()) {
            try {
                Class<?> clazz = Class.forName("com.replaymod.replay.ReplayModReplay");
                Field f = clazz.getField("instance");
                Object instance = f.get(null);
                // ReplayMod counts as in a replay only when its static instance exists and has a
                // non-null replay handler.
                if (instance == null) return false;
                Method m = clazz.getMethod("getReplayHandler");
                Object handler = m.invoke(instance);
                if (handler == null) return false;
                return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    public static void openSettings(Screen parent) {
        if (isFlashbackInstalled()) {
            try {
                Class<?> clazz = Class.forName("com.moulberry.flashback.Flashback");
                try {
                    // Prefers openConfigScreen; only a NoSuchMethodException falls back to
                    // createConfigScreen, whose result is shown only if it is a Screen.
                    Method open = clazz.getMethod("openConfigScreen", Screen.class);
                    open.invoke(null, parent);
                    return;
                } catch (NoSuchMethodException ignored) {
                    Method create = clazz.getMethod("createConfigScreen", Screen.class);
                    Object scr = create.invoke(null, parent);
                    if (scr instanceof Screen s) {
                        Minecraft.getInstance().setScreen(s);
                        return;
                    }
                }
            } catch (Throwable t) {
                // After a failure, or a non-Screen result, control falls through and ReplayMod's
                // settings are tried if it is installed.
                t.printStackTrace();
            }
        }
        if (isReplayModInstalled()) {
            try {
                Class<?> replayModClass = Class.forName("com.replaymod.core.ReplayMod");
                Field instanceField = replayModClass.getField("instance");
                Object replayMod = instanceField.get(null);
                // With no ReplayMod instance nothing is opened.
                if (replayMod != null) {
                    Method getSettingsRegistry = replayModClass.getMethod("getSettingsRegistry");
                    Object settingsRegistry = getSettingsRegistry.invoke(replayMod);

                    Class<?> registryClass = Class.forName("com.replaymod.core.SettingsRegistry");
                    Class<?> settingsGuiClass = Class.forName("com.replaymod.core.gui.GuiReplaySettings");

                    // The settings GUI is built from the parent screen and the live settings
                    // registry, then shown by its own display method.
                    Constructor<?> ctor = settingsGuiClass.getConstructor(Screen.class, registryClass);
                    Object gui = ctor.newInstance(parent, settingsRegistry);

                    Method displayMethod = gui.getClass().getMethod("display");
                    displayMethod.invoke(gui);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
