package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.pelviria.network.QuestControlPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

class QuestProgressTest {
    @Test
    void countsACraftedItemAndFollowsTheAdminControls() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        QuestTracker.reset();
        mc.tick();

        QuestTracker.openCraftWindow("create:shaft", 4);
        mc.player.getInventory().add(new ItemStack(TestClient.item("create:shaft"), 4));
        mc.tick();
        assertEquals(4, QuestProgress.get(1, 0));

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
