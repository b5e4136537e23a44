/*
 * Opens MdKeyBindsScreen, clicks the jump row and presses K, then checks that the binding changed
 * and is no longer the default. It checks that Escape closes the screen and writes the new key to
 * options.txt, then restores the default jump key.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

class MdKeyBindsScreenTest {
    @Test
    void clickingARowThenPressingAKeyRebindsItAndClosingSaves() throws Exception {
        Minecraft mc = TestClient.get();
        KeyMapping jump = mc.options.keyJump;
        mc.setScreen(new MdKeyBindsScreen(null, mc.options));
        TestClient.click("key.jump");
        TestClient.press(GLFW.GLFW_KEY_K);
        assertEquals("key.keyboard.k", jump.getKey().getName());
        assertFalse(jump.isDefault());

        TestClient.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(Files.readAllLines(Path.of(mc.gameDirectory.getPath(), "options.txt")).contains("key_key.jump:key.keyboard.k"));
        // Resetting the key and rebuilding the mapping table leaves K unbound again, and
        // QuestKeyHandlerTest expects K to open nothing.
        jump.setKey(jump.getDefaultKey());
        KeyMapping.resetMapping();
    }
}
