/*
 * Exercises the client quest tracker end to end. Crafted shafts and gears count toward quest 1,
 * while a gear the player picks up from the ground during a pending craft does not. The completion
 * splash shows and then expires. Admin payloads reset progress and toggle quests. A craft is made
 * by putting a stack in result slot 0, clicking it and adding the stack to the inventory before a
 * tick.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelviria.network.QuestControlPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class QuestProgressTest {
    @Test
    void countsACraftedItemShowsItAndFollowsTheAdminControls() throws InterruptedException {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        // Tracker state is reset and one tick runs so counts from other tests don't carry into the
        // numbers asserted below.
        QuestTracker.reset();
        mc.tick();

        // The recipe put 32 shafts in the result slot; the player takes them.
        ItemStack shafts = new ItemStack(TestClient.item("create:shaft"), 32);
        mc.player.inventoryMenu.getSlot(0).set(shafts);
        mc.player.inventoryMenu.clicked(0, 0, ClickType.PICKUP, mc.player);
        mc.player.getInventory().add(shafts);
        mc.tick();
        // Task 0 of quest 1 counts all 32 shafts taken.
        assertEquals(32, QuestProgress.get(1, 0));
        List<String> hud = TestClient.hud().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(hud.contains("Первая задача выполнена"), "toast");
        // Two spaces separate the task name from its count, and 0/6 shows the tracker has moved on
        // to the gear task.
        assertTrue(hud.contains("Скрафтить шестерню  0/6"), "quest tracker shows the next task");

        // A gear picked up from the ground while a craft of gears is pending is not credited as crafted.
        Item gear = TestClient.item("create:cogwheel");
        mc.player.inventoryMenu.getSlot(0).set(new ItemStack(gear, 1));
        mc.player.inventoryMenu.clicked(0, 0, ClickType.PICKUP, mc.player);
        ItemEntity dropped = new ItemEntity(new ItemStack(gear, 1));
        mc.level.addEntity(dropped);
        // The take packet names the local player as the collector, so the gear added next is
        // treated as that pickup and task 1 stays at 0.
        mc.getConnection().handleTakeItemEntity(new ClientboundTakeItemEntityPacket(dropped.getId(), mc.player.getId(), 1));
        mc.player.getInventory().add(new ItemStack(gear, 1));
        mc.tick();
        assertEquals(0, QuestProgress.get(1, 1));

        // Another player's pickup, and the pickup handler's first pass on the network thread, leave the craft window open.
        mc.player.inventoryMenu.getSlot(0).set(new ItemStack(gear, 1));
        mc.player.inventoryMenu.clicked(0, 0, ClickType.PICKUP, mc.player);
        mc.level.addEntity(dropped = new ItemEntity(new ItemStack(gear, 1)));
        // The collector id is the player's id plus one, so this is another entity's pickup. The
        // pending craft stays open and the gear is credited, giving 1.
        mc.getConnection().handleTakeItemEntity(new ClientboundTakeItemEntityPacket(dropped.getId(), mc.player.getId() + 1, 1));
        mc.player.getInventory().add(new ItemStack(gear, 1));
        mc.tick();
        assertEquals(1, QuestProgress.get(1, 1));
        ClientboundTakeItemEntityPacket own = new ClientboundTakeItemEntityPacket(dropped.getId(), mc.player.getId(), 1);
        // Joining the thread before adding the gear fixes the order: the off-thread handling
        // finishes first, and the count still rises to 2.
        Thread network = new Thread(() -> mc.getConnection().handleTakeItemEntity(own));
        network.start();
        network.join();
        mc.player.getInventory().add(new ItemStack(gear, 1));
        mc.tick();
        assertEquals(2, QuestProgress.get(1, 1));

        // The last task done: the splash shows, then fades out for good after its 2.5 s.
        QuestData.Quest first = QuestData.byId(1);
        // Each task gets its full target count at once, which completes quest 1 and brings up the
        // splash.
        for (int i = 0; i < first.tasks().size(); i++) QuestProgress.add(1, i, first.tasks().get(i).targetCount(), 99);
        assertTrue(TestClient.hud().stream().anyMatch(t -> t.text().equals("✔ Задание выполнено!")));
        // Sleeping 2600 ms waits out the 2.5 s display with 100 ms to spare.
        Thread.sleep(2600);
        assertFalse(TestClient.hud().stream().anyMatch(t -> t.text().equals("✔ Задание выполнено!")));

        QuestProgress.markRewarded(2);
        // reset_quest for quest 1 clears its progress but keeps quest 2's rewarded mark, while
        // reset_all clears rewards too.
        mc.getConnection().receive(new QuestControlPayload("reset_quest", 1, true));
        assertEquals(0, QuestProgress.get(1, 0));
        assertTrue(QuestProgress.isRewarded(2));
        mc.getConnection().receive(new QuestControlPayload("reset_all", 0, true));
        assertFalse(QuestProgress.isRewarded(2));

        // The toggle payload is checked in both directions, off and then on, which also leaves
        // quests enabled for later tests.
        mc.getConnection().receive(new QuestControlPayload("toggle", 0, false));
        assertFalse(QuestState.enabled());
        mc.getConnection().receive(new QuestControlPayload("toggle", 0, true));
        assertTrue(QuestState.enabled());
    }
}
