/*
 * Checks that the mod draws its own hotbar with slot numbers 1 to 9 and cancels the vanilla
 * hotbar, health, armor, food and air layers, in that order. A listener records the name of every
 * Pre event that arrives cancelled while the HUD is drawn once, and it is unregistered afterwards.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

class HotbarOverlayTest {
    @Test
    void theVanillaLayersGiveWayToTheModsHotbar() {
        TestClient.get();
        TestClient.join();
        List<ResourceLocation> cancelled = new ArrayList<>();
        Consumer<RenderGuiLayerEvent.Pre> seen = e -> { if (e.isCanceled()) cancelled.add(e.getName()); };
        // LOWEST priority with receiveCanceled true sees each event after the listener that
        // cancels it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderGuiLayerEvent.Pre.class, seen);
        try {
            List<String> shown = TestClient.hud().stream().map(t -> t.text()).toList();
            // The numbers must appear one after another in the drawn text.
            assertTrue(Collections.indexOfSubList(shown, List.of("1", "2", "3", "4", "5", "6", "7", "8", "9")) >= 0);
        } finally {
            NeoForge.EVENT_BUS.unregister(seen);
        }
        assertEquals(List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.ARMOR_LEVEL,
                VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.AIR_LEVEL), cancelled);
    }
}
