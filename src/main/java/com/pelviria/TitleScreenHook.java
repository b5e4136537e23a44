/*
 * Swaps the title screen's multiplayer button for a button of the same size that connects straight
 * to one fixed server. After the title screen builds its widgets, onScreenInit finds the
 * multiplayer button through isMultiplayerButton and removes it. It then adds the new button with
 * the old position, size, tooltip and enabled state.
 */
package com.pelviria;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class TitleScreenHook {

    private TitleScreenHook() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen titleScreen)) {
            return;
        }

        // Ищем кнопку Multiplayer
        Button target = null;
        // Only the first matching button is taken.
        for (net.minecraft.client.gui.components.events.GuiEventListener listener : new java.util.ArrayList<>(event.getListenersList())) {
            if (listener instanceof Button btn) {
                Component msg = btn.getMessage();
                if (msg != null && isMultiplayerButton(msg)) {
                    target = btn;
                    break;
                }
            }
        }

        // If no button matches, the screen is left as it was.
        if (target != null) {
            int x = target.getX();
            int y = target.getY();
            int w = target.getWidth();
            int h = target.getHeight();
            Tooltip tooltip = target.getTooltip();
            boolean active = target.active;

            event.removeListener(target);

            Button connectBtn = Button.builder(Component.literal("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f \u043a \u0441\u0435\u0440\u0432\u0435\u0440\u0443"), b -> {
                Minecraft mc = Minecraft.getInstance();
                ServerAddress address = ServerAddress.parseString("play.server.example");
                ServerData serverData = new ServerData("Game Server", "play.server.example", ServerData.Type.OTHER);
                // Uses the title screen as the parent screen, and each click builds a fresh
                // ServerData that is not added to any list here.
                ConnectScreen.startConnecting(titleScreen, mc, address, serverData, false, null);
            }).bounds(x, y, w, h).tooltip(tooltip).build();

            connectBtn.active = active;
            event.addListener(connectBtn);
        }
    }

    /**
     * Checks the translation key first, then falls back to lowercase label text containing
     * "multiplayer" or a fixed Cyrillic phrase, which covers labels that are already literal.
     */
    private static boolean isMultiplayerButton(Component msg) {
        if (msg.getContents() instanceof TranslatableContents tc) {
            if ("menu.multiplayer".equals(tc.getKey())) {
                return true;
            }
        }
        String str = msg.getString().toLowerCase(java.util.Locale.ROOT);
        return str.contains("\u0441\u0435\u0442\u0435\u0432\u0430\u044f \u0438\u0433\u0440\u0430") || str.contains("multiplayer");
    }
}
