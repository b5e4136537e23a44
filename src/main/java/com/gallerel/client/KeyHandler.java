package com.gallerel.client;

import com.gallerel.client.screen.AccessoryShopScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Клавиша магазина аксессуаров [O] (переназначается в настройках управления).
 */
public class KeyHandler {

    public static final KeyMapping OPEN_SHOP_KEY = new KeyMapping(
            "key.accessoryshop.open_shop", GLFW.GLFW_KEY_O, "key.categories.accessoryshop");

    /** Открывает магазин, если игрок в мире. */
    public static void openShop() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or level there is no world to show the shop over, so the press is
        // dropped.
        if (mc.player == null || mc.level == null) return;
        mc.setScreen(new AccessoryShopScreen());
    }

    public static void onKeyInput(InputEvent.Key event) {
        handleClicks();
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        handleClicks();
    }

    /**
     * Both listeners drain the same click queue, so each press opens the shop once: right away
     * from the key event, or on the next tick if the click came without one.
     */
    private static void handleClicks() {
        // Each consumeClick call takes one queued press, so quick repeated presses loop here. The
        // first press opens the shop, and the later ones then find a screen open and do nothing.
        Minecraft mc = Minecraft.getInstance();
        while (OPEN_SHOP_KEY.consumeClick()) {
            // Нажатие, пока открыт другой экран, магазин не открывает.
            if (mc.screen == null) openShop();
        }
    }
}
