package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

class MdKeyBindsScreenTest {
    @Test
    void clickingARowThenPressingAKeyRebindsItAndClosingSaves() throws Exception {
        Minecraft mc = TestClient.get();
        KeyMapping jump = mc.options.keyJump;
        mc.setScreen(new MdKeyBindsScreen(null, mc.options));
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, -1, -1, 0);
        GuiGraphics.Text row = g.strings.stream().filter(t -> t.text().equals("key.jump")).findFirst().orElseThrow();
        int x = (int) row.x() + 1, y = (int) row.y() + 1;
        mc.screen.render(new GuiGraphics(mc), x, y, 0);
        assertTrue(mc.screen.mouseClicked(x, y, 0));
        TestClient.press(GLFW.GLFW_KEY_K);
        assertEquals("key.keyboard.k", jump.getKey().getName());
        assertFalse(jump.isDefault());

        TestClient.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(Files.readAllLines(Path.of(mc.gameDirectory.getPath(), "options.txt")).contains("key_key.jump:key.keyboard.k"));
        jump.setKey(jump.getDefaultKey());
        KeyMapping.resetMapping();
    }
}
