// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyboardHandler: key and char input as the window reports it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.PauseScreen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** An open screen gets the key; otherwise the key mappings do. InputEvent.Key follows either way. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        // The window handle is ignored; Minecraft drops events from any other window.
        if (minecraft.screen != null) {
            if (action != GLFW.GLFW_RELEASE) minecraft.screen.keyPressed(key, scanCode, modifiers);
        } else {
            InputConstants.Key k = InputConstants.getKey(key, scanCode);
            KeyMapping.set(k, action != GLFW.GLFW_RELEASE);
            if (action == GLFW.GLFW_PRESS) KeyMapping.click(k);
            // Escape in the world pauses the game.
            if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_ESCAPE && minecraft.player != null) minecraft.setScreen(new PauseScreen(true));
            // F3 opens and closes the debug screen.
            if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_F3) minecraft.gui.getDebugOverlay().toggleOverlay();
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        if (minecraft.screen != null) minecraft.screen.charTyped((char) codePoint, modifiers);
    }
}
