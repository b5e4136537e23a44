/*
 * Renders the tooltip of a Create cogwheel stack through a new graphics object. It then checks the
 * recorded text lines in order: a rarity line, the item's name key and a lore line.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

class McdTooltipsTest {
    @Test
    void tooltipStartsWithTheRarityAndCarriesTheLore() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        GuiGraphics g = new GuiGraphics(mc);
        g.renderTooltip(mc.font, new ItemStack(TestClient.item("create:cogwheel")), 0, 0);
        // The expected list pins the whole line order, so any line that is added, dropped or moved
        // fails the test.
        assertEquals(List.of("Обычный", "item.create.cogwheel", "Сердце любого механизма"),
                g.strings.stream().map(GuiGraphics.Text::text).toList());
    }
}
