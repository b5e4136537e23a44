package com.pelviria;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Клиентский обработчик кнопки квестов.
 *
 * <ul>
 *   <li>Экран квестов открывается фиксированной клавишей [J], когда никакой экран не открыт.</li>
 * </ul>
 */
public final class QuestKeyHandler {
    private QuestKeyHandler() {}

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Same gate as the HUD: before the server hello or while quests are disabled, J does
        // nothing.
        if (!BadgeState.helloReceived() || !QuestState.enabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (mc.screen != null) return;

        // Квест привязан к клавише [J]; это сырой код клавиши, а не настраиваемый KeyMapping.
        // Only the press action opens the screen, so auto-repeat and release events cannot reopen
        // it; the open-screen check above also keeps J typed in chat from triggering it.
        if (event.getKey() == GLFW.GLFW_KEY_J && event.getAction() == GLFW.GLFW_PRESS) {
            mc.setScreen(new QuestScreen());
        }
    }

    /**
     * Скрывает HUD, пока открыт экран чата с возможностью скрытия или меню паузы.
     */
    @SubscribeEvent
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // Cancelling the Pre event hides the whole GUI layer, including the quest widget, while
        // these screens are open.
        if (mc.screen instanceof HideableChatScreen || mc.screen instanceof PauseScreen) {
            event.setCanceled(true);
        }
    }
}
