package com.pelviria;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Показывает, разрешает ли сервер сейчас квесты. Переключается командой сервера «toggle»; когда
 * выключено, HUD квеста не рисуется и клавиша квестов не открывает экран.
 */
public final class QuestState {
    /**
     * Starts enabled, so quests work until the server sends a toggle; atomic because network
     * handling may set it off the render thread.
     */
    private static final AtomicBoolean ENABLED = new AtomicBoolean(true);

    private QuestState() {}

    public static void setEnabled(boolean enabled) {
        ENABLED.set(enabled);
    }

    public static boolean enabled() {
        return ENABLED.get();
    }
}
