/*
 * Checks that J opens QuestScreen only once the hello flag is set, and that another key such as K
 * opens nothing.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;

class QuestKeyHandlerTest {
    @Test
    void jOpensTheQuestScreenOnlyAfterHello() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        TestClient.press(GLFW.GLFW_KEY_J);
        assertNull(mc.screen);

        BadgeState.markHelloReceived();
        TestClient.press(GLFW.GLFW_KEY_K);
        assertNull(mc.screen);
        TestClient.press(GLFW.GLFW_KEY_J);
        assertInstanceOf(QuestScreen.class, mc.screen);
    }
}
