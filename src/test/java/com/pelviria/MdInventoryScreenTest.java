/*
 * Opens the vanilla inventory screen for a joined player and checks that MdInventoryScreen is
 * shown in its place. It checks that the header draws the slot count and the XP and emerald pills.
 * It also checks that the F key and two buttons send their payloads. Two stacks are placed first
 * so the count is known, and the XP level is set to 3 so each pill's value can be matched to its
 * icon.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.pelviria.network.SortInventoryPayload;
import com.pelviria.network.UnequipArmorPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class MdInventoryScreenTest {
    @Test
    void theInventoryOpensAsTheGridWhoseButtonsAndFSendToTheServer() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        mc.player.getInventory().setItem(9, new ItemStack(Items.DIRT, 5));
        mc.player.getInventory().setItem(0, new ItemStack(Items.STONE, 1));
        mc.player.experienceLevel = 3;
        mc.setScreen(new InventoryScreen(mc.player));
        // setScreen was given a vanilla InventoryScreen, yet the current screen must be the mod's
        // class, so the swap happens when the screen is set.
        assertInstanceOf(MdInventoryScreen.class, mc.screen);
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, 0, 0, 0);
        // Two filled slots, 0 and 9, out of 36 give the "2 из 36" label.
        assertTrue(g.strings.stream().anyMatch(t -> t.text().equals("2 из 36")));
        // Each pill's value is drawn right after its icon: the XP level beside curr_xp, the emeralds beside curr_emerald.
        List<String> icons = g.textures.stream().map(t -> t.getPath()).filter(t -> t.contains("curr_")).toList();
        // Pill values are the strings drawn at y 6. Their order is taken to match the order of the
        // curr_ textures, so an icon's index finds its value.
        List<String> pills = g.strings.stream().filter(t -> t.y() == 6).map(GuiGraphics.Text::text).toList();
        assertEquals("3", pills.get(icons.indexOf("textures/gui/curr_xp.png")), icons + " " + pills);
        // The player was given no emeralds, so the emerald pill reads 0.
        assertEquals("0", pills.get(icons.indexOf("textures/gui/curr_emerald.png")), icons + " " + pills);

        // F and the sort button each send one SortInventoryPayload, and the unequip button sends
        // one UnequipArmorPayload, in that order. Other packets sent meanwhile are filtered out
        // before comparing.
        TestClient.press(GLFW.GLFW_KEY_F);
        TestClient.click("СОРТИРОВАТЬ");
        TestClient.click("СНЯТЬ");
        List<CustomPacketPayload> sent = mc.getConnection().sent;
        assertEquals(List.of(SortInventoryPayload.INSTANCE, SortInventoryPayload.INSTANCE, UnequipArmorPayload.INSTANCE),
                sent.stream().filter(p -> p instanceof SortInventoryPayload || p instanceof UnequipArmorPayload).toList());
    }
}
