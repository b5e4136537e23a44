/*
 * Opens the Create settings UI over a given parent screen, and checks whether the local player has
 * permission level 2. The screens are built by reflection: BaseConfigScreen with the "create" id
 * is tried first, then CreateMainMenuScreen, and a chat message reports failure.
 */
package com.pelviria;

import java.lang.reflect.Constructor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * UI для настроек Create.
 */
public final class CreateConfigHelper {

    private CreateConfigHelper() {}

    /** Доступ к CFG есть только у OP (2+). */
    public static boolean isOp() {
        Minecraft mc = Minecraft.getInstance();
        // Without a local player there is nothing to check, so the answer is false.
        if (mc.player == null) return false;
        return mc.player.hasPermissions(2);
    }

    /** Открыть основной UI настроек Create (BaseConfigScreen), иначе главное меню Create. */
    public static void openCreateSettings(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        try {
            Class<?> baseConfigClass = Class.forName("net.createmod.catnip.config.ui.BaseConfigScreen");
            Constructor<?> ctor = baseConfigClass.getConstructor(Screen.class, String.class);
            Screen screen = (Screen) ctor.newInstance(parent, "create");
            mc.setScreen(screen);
        } catch (Throwable e) {
            // Catching Throwable treats a missing class, a missing constructor and a constructor
            // exception alike, so any of them leads to this main-menu fallback.
            try {
                Class<?> menuClass = Class.forName("com.simibubi.create.infrastructure.gui.CreateMainMenuScreen");
                Constructor<?> ctor = menuClass.getConstructor(Screen.class);
                Screen screen = (Screen) ctor.newInstance(parent);
                mc.setScreen(screen);
            } catch (Throwable e2) {
                // When both attempts fail, the message is added only while a player exists;
                // otherwise the call does nothing.
                if (mc.player != null) {
                    mc.gui.getChat().addMessage(Component.literal("§c[Create] Не удалось открыть меню настроек Create."));
                }
            }
        }
    }
}
