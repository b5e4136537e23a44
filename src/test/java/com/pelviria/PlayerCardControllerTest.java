/*
 * Points the crosshair at another player and checks the HUD card. Nothing about that player is
 * drawn until their profile arrives. After that, the name, role, play time and days since joining
 * are shown.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.pelviria.network.PlayerProfilePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.EntityHitResult;

class PlayerCardControllerTest {
    @Test
    void theCardShowsTheProfileOfThePlayerUnderTheCrosshair() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        LocalPlayer anna = new LocalPlayer(mc.level, null, new GameProfile(UUID.randomUUID(), "Anna"));
        mc.level.addEntity(anna);
        mc.hitResult = new EntityHitResult(anna);
        try {
            assertFalse(TestClient.hud().stream().anyMatch(t -> t.text().equals("Anna")), "no profile yet");
            mc.getConnection().receive(new PlayerProfilePayload(anna.getUUID(), "Anna", "Модератор", 3,
                    System.currentTimeMillis() - 3 * 86_400_000L - 1000, 1500));
            List<String> shown = TestClient.hud().stream().map(t -> t.text()).toList();
            assertTrue(shown.containsAll(List.of("Anna", "Модератор", "1 дн 1 ч в игре", "с нами 3 дня")), shown::toString);
        } finally {
            // The hit result is cleared in finally so later HUD checks don't draw this card.
            mc.hitResult = null;
        }
    }
}
