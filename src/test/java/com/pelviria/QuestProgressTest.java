package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelviria.network.QuestControlPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

class QuestProgressTest {
    @Test
    void countsACraftedItemShowsItAndFollowsTheAdminControls() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        QuestTracker.reset();
        mc.tick();

        QuestTracker.openCraftWindow("create:shaft", 32);
        mc.player.getInventory().add(new ItemStack(TestClient.item("create:shaft"), 32));
        mc.tick();
        assertEquals(32, QuestProgress.get(1, 0));
        List<String> hud = TestClient.hud().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(hud.contains("Первая задача выполнена"), "toast");
        assertTrue(hud.contains("Скрафтить шестерню  0/6"), "quest tracker shows the next task");

        QuestProgress.markRewarded(2);
        QuestControl.handle(new QuestControlPayload("reset_quest", 1, true));
        assertEquals(0, QuestProgress.get(1, 0));
        assertTrue(QuestProgress.isRewarded(2));
        QuestControl.handle(new QuestControlPayload("reset_all", 0, true));
        assertFalse(QuestProgress.isRewarded(2));

        QuestControl.handle(new QuestControlPayload("toggle", 0, false));
        assertFalse(QuestState.enabled());
        QuestControl.handle(new QuestControlPayload("toggle", 0, true));
        assertTrue(QuestState.enabled());
    }
}
