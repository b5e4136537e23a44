/*
 * Checks that the title screen, as the mod changes it, shows a direct connect button instead of
 * the multiplayer entry, and that pressing it starts a connection that ends on the disconnected
 * screen.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;

class TitleScreenHookTest {
    @Test
    void multiplayerButtonConnectsStraightToTheServer() {
        Minecraft mc = TestClient.get();
        mc.setScreen(new TitleScreen());
        Button connect = null;
        // Every child is cast to Button, so any other kind of widget on the title screen fails the
        // test with a ClassCastException.
        for (var child : mc.screen.children()) {
            Button b = (Button) child;
            assertNotEquals("menu.multiplayer", b.getMessage().getString());
            if (b.getMessage().getString().equals("Подключиться к серверу")) connect = b;
        }
        assertNotNull(connect);
        // The button must be centred: its left edge is half the screen width minus 100, for
        // example 427 - 100 = 327 on an 854-wide screen.
        assertEquals(mc.screen.width / 2 - 100, connect.getX());

        connect.onPress();
        // .example names never resolve, so the attempt ends on the disconnected screen naming the mod's address
        assertInstanceOf(DisconnectedScreen.class, mc.screen);
        assertTrue(TestClient.draw().stream().anyMatch(t -> t.text().contains("play.server.example")), TestClient.draw().toString());
    }
}
