package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

class MdSettingsScreenTest {
    @Test
    void clickingARowChangesTheOptionAndClosingSaves() throws Exception {
        Minecraft mc = TestClient.get();
        TestClient.join();
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
        mc.setScreen(new MdSettingsScreen(null));
        for (int i = 0; i < 30; i++) mc.tick();
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, -1, -1, 0);
        GuiGraphics.Text row = g.strings.stream().filter(t -> t.text().equals("Качество графики")).findFirst().orElseThrow();
        int x = (int) row.x() + 1, y = (int) row.y() + 1;
        mc.screen.render(new GuiGraphics(mc), x, y, 0);
        assertTrue(mc.screen.mouseClicked(x, y, 0));
        assertEquals(GraphicsStatus.FAST, mc.options.graphicsMode().get());

        TestClient.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(Files.readAllLines(Path.of(mc.gameDirectory.getPath(), "options.txt")).contains("graphicsMode:FAST"));
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
    }
}
