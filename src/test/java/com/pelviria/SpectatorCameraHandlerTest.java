/*
 * Feeds SpectatePayloads through the network codec into SpectatorCameraHandler and checks the
 * resulting session. It checks the target entity, the camera orbit around it and the distance the
 * mouse wheel sets. The C key's free camera is refused at admin level 5 and allowed at level 6,
 * and an inactive payload ends it.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import com.pelviria.network.SpectatePayload;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class SpectatorCameraHandlerTest {
    private static void receive(SpectatePayload sent) {
        // The round trip through the registry encodes and decodes the payload, so the test fails
        // if a field does not survive the wire.
        SpectatePayload p = NetworkRegistry.roundTrip(sent, true);
        SpectatorCameraHandler.updateSession(p.active(), p.targetId(), p.targetName(), p.targetUuid(), p.adminLevel());
    }

    @Test
    void sessionFromThePayloadAndFreeCameraOnlyForLevel6() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        LocalPlayer bob = new LocalPlayer(mc.level, null, new GameProfile(UUID.randomUUID(), "Bob"));
        bob.setPos(10, 64, -3);
        mc.level.addEntity(bob);

        receive(new SpectatePayload(true, bob.getId(), "Bob", bob.getUUID(), 5));
        assertSame(bob, SpectatorCameraHandler.getTargetEntity());
        TestClient.press(GLFW.GLFW_KEY_C);
        assertFalse(SpectatorCameraHandler.isFreeCam());
        mc.tick();
        // After one tick the local player sits at the target's x of 10.
        assertEquals(10, mc.player.getX());
        // The game's renderer sets the camera up each frame: it orbits the target at the zoom distance.
        Camera camera = new Camera();
        camera.setup(mc.level, mc.player, false, false, 1f);
        double[] at = camera.getPosition();
        assertTrue(camera.isDetached());
        // The camera must be 4 blocks from bob's eye point, which is at (10, 64 + eye height, -3).
        assertEquals(4, Math.hypot(Math.hypot(at[0] - 10, at[1] - 64 - bob.getEyeHeight()), at[2] + 3), 1e-3);

        receive(new SpectatePayload(true, bob.getId(), "Bob", bob.getUUID(), 6));
        TestClient.press(GLFW.GLFW_KEY_C);
        assertTrue(SpectatorCameraHandler.isFreeCam());
        // Free camera starts at the target's eye height, 64 plus the eye height.
        assertEquals(64 + bob.getEyeHeight(), SpectatorCameraHandler.getFreeCamY(), 1e-4);

        receive(new SpectatePayload(false, 0, "", bob.getUUID(), 0));
        assertFalse(SpectatorCameraHandler.isFreeCam());
    }

    @Test
    void theWheelMovesTheCameraWhileSpectating() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        // A scroll posted before the session starts leaves the distance at 4 after 30 ticks.
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(2));
        receive(new SpectatePayload(true, mc.player.getId(), "Steve", mc.player.getUUID(), 3));
        for (int i = 0; i < 30; i++) mc.tick();
        assertEquals(4f, SpectatorCameraHandler.getCurrentDistance(), 0.01f);
        receive(new SpectatePayload(true, mc.player.getId(), "Steve", mc.player.getUUID(), 3));
        // During a session, one scroll of 2 brings the distance from 4 down to 2.5 over the
        // following ticks.
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(2));
        for (int i = 0; i < 30; i++) mc.tick();
        assertEquals(2.5f, SpectatorCameraHandler.getCurrentDistance(), 0.01f);
        // An inactive payload ends the session so later tests start without spectating.
        receive(new SpectatePayload(false, 0, "", mc.player.getUUID(), 0));
    }
}
