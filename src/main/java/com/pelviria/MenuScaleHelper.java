package com.pelviria;

import com.gallerel.client.screen.AccessoryShopScreen;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Единая точка управления GUI-скейлом.
 *
 * <p>В наших меню GUI-скейл максимальный (4), вне их — равен настройке
 * игрока. Скейл применяется на {@link ScreenEvent.Opening} и
 * {@link ScreenEvent.Closing} и дополнительно проверяется каждый тик
 * через {@link ClientTickEvent.Post}.
 */
public final class MenuScaleHelper {

    private MenuScaleHelper() {}

    /** Является ли переданный экран «нашим» и должен ли рисоваться в максимальном GUI-скейле. */
    public static boolean isOurMenu(Screen screen) {
        if (screen == null) return false;
        return screen instanceof HideableChatScreen
                || screen instanceof AccessoryShopScreen;
    }

    /** Применить глобальный GUI-скейл под конкретный экран. */
    private static void applyScaleForScreen(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        Window window = mc.getWindow();
        if (window == null) return;

        var opts = mc.options;
        if (opts == null) return;

        // Example: inside our menus the target is 4; calculateScale still caps it to what the
        // window size and unicode setting allow.
        int target = isOurMenu(screen) ? 4 : opts.guiScale().get();
        int calc = window.calculateScale(target, mc.isEnforceUnicode());
        // Returning early when the scale already matches keeps the per-tick check from resizing
        // the screen every frame.
        if ((int) window.getGuiScale() == calc) return;

        window.setGuiScale(calc);
        // Only the screen currently shown is resized; a screen that is still opening gets its
        // layout during its own init.
        if (screen != null && screen == mc.screen) {
            screen.resize(mc, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** При открытии экрана применяем скейл под него. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Runs at LOWEST priority so it sees the screen that other listeners may have substituted.
        applyScaleForScreen(event.getNewScreen());
    }

    /** Закрывается текущий экран — возвращаем скейл игрока. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenClosing(ScreenEvent.Closing event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        // Ignores Closing events for screens that are not the current one, so the scale is not
        // reset under a different open screen.
        if (mc.screen != event.getScreen()) return;
        applyScaleForScreen(null);
    }

    /** Страховка — каждый тик приводим скейл в соответствие с текущим экраном. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        applyScaleForScreen(mc.screen);
    }
}
