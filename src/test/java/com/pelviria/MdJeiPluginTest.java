/*
 * Registers MdJeiPlugin's GUI handlers into a new JEI registration and checks the areas it
 * reserves. There is one global handler, which reports no areas. For MdInventoryScreen there are
 * three rectangles that keep JEI's overlay off the right panel, the top bar and the bottom bar.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.library.load.registration.GuiHandlerRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

class MdJeiPluginTest {
    @Test
    @SuppressWarnings("unchecked")
    void keepsJeiOffTheCustomInventoryPanels() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        GuiHandlerRegistration registration = new GuiHandlerRegistration();
        new MdJeiPlugin().registerGuiHandlers(registration);
        assertEquals(1, registration.globalHandlers.size());

        mc.setScreen(new MdInventoryScreen(mc.player));
        // The unchecked cast is needed because the registration stores container handlers under a
        // wildcard screen type.
        var handler = (IGuiContainerHandler<AbstractContainerScreen<?>>) registration.containerHandlers.get(MdInventoryScreen.class);
        int w = mc.screen.width, h = mc.screen.height;
        // For a screen 1000 wide, the right panel starts at x 620 and is 380 wide. The top bar is
        // 22 rows high and the bottom bar covers the last 20 rows.
        assertEquals(List.of(new Rect2i((int) (w * 0.62f), 0, w - (int) (w * 0.62f), h), new Rect2i(0, 0, w, 22),
                new Rect2i(0, h - 20, w, 20)), handler.getGuiExtraAreas((MdInventoryScreen) mc.screen));
        assertTrue(registration.globalHandlers.get(0).getGuiExtraAreas().isEmpty());
    }
}
