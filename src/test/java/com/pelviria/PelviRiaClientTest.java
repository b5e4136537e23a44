/*
 * Follows a client session from login to logout. After login the hello flag is still off. A hello,
 * a plus list and another player's profile then arrive and take effect after one tick. On logout
 * all three pieces of state are cleared.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.pelviria.network.HelloPayload;
import com.pelviria.network.PlayerProfilePayload;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.plus.PlusState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

class PelviRiaClientTest {
    @Test
    void helloUnlocksAndLeavingTheServerForgetsItsState() {
        Minecraft mc = TestClient.get();
        LocalPlayer me = TestClient.join();
        UUID other = UUID.randomUUID();
        // Posting LoggingIn directly runs the mod's login handling, which must leave the hello
        // flag off until the HelloPayload arrives.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(me));
        assertFalse(BadgeState.helloReceived());
        mc.getConnection().receive(new HelloPayload());
        mc.getConnection().receive(new SyncPlusPayload(List.of(other)));
        mc.getConnection().receive(new PlayerProfilePayload(other, "Bob", "Игрок", 0, 0, 5));
        // The payloads are checked only after one client tick has run.
        mc.tick();
        assertTrue(BadgeState.helloReceived());
        assertTrue(PlusState.hasPlus(other));
        assertNotNull(Profiles.get(other));

        // Logout must clear every piece of per-server state shown here, so joining another server
        // starts with no hello, no plus marks and no cached profiles.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(me));
        assertFalse(BadgeState.helloReceived());
        assertFalse(PlusState.hasPlus(other));
        assertNull(Profiles.get(other));
    }
}
