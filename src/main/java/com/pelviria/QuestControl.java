package com.pelviria;

import com.pelviria.network.QuestControlPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Пульт администратора на клиенте — применяет команды сервера: сброс всего прогресса, сброс
 * одного квеста и включение/выключение квестов.
 */
@OnlyIn(Dist.CLIENT)
public final class QuestControl {
    private QuestControl() {}

    /**
     * Unknown action strings fall into the empty default branch and are ignored, so a newer server
     * command never throws on this client.
     */
    public static void handle(QuestControlPayload payload) {
        switch (payload.action()) {
            case "reset_all"   -> QuestProgress.reset();
            case "reset_quest" -> QuestProgress.resetQuest(payload.questId());
            case "toggle"      -> QuestState.setEnabled(payload.enabled());
            default -> { }
        }
    }
}
