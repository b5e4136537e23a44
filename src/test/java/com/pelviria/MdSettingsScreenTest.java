package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;

class MdSettingsScreenTest {
    @Test
    void clickingARowChangesTheOptionAndClosingSaves() throws Exception {
        Minecraft mc = TestClient.get();
        TestClient.join();
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
        mc.setScreen(new MdSettingsScreen(null));
        for (int i = 0; i < 30; i++) mc.tick();
        TestClient.click("Качество графики");
        assertEquals(GraphicsStatus.FAST, mc.options.graphicsMode().get());

        TestClient.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(Files.readAllLines(Path.of(mc.gameDirectory.getPath(), "options.txt")).contains("graphicsMode:FAST"));
        mc.options.graphicsMode().set(GraphicsStatus.FANCY);
    }
}
