/*
 * Ticks the client past the ping interval and checks that the HUD shows the measured round trip
 * once a pong arrives.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.pelviria.network.PingPayload;

import net.minecraft.client.Minecraft;

class FpsPingHudTest {
    @Test
    void pingsEvery40TicksAndShowsTheRoundTrip() throws InterruptedException {
        Minecraft mc = TestClient.get();
        TestClient.join();
        BadgeState.markHelloReceived();
        FpsPingHud.reset();
        // 41 ticks cover one 40-tick interval, and two pings are expected in that span.
        for (int i = 0; i < 41; i++) mc.tick();
        assertEquals(2, mc.getConnection().sent.stream().filter(PingPayload.class::isInstance).count());
        assertTrue(TestClient.hud().stream().anyMatch(t -> t.text().equals("--")), "no round trip yet");

        // The 5 ms sleep makes the round trip at least 5 ms, which the pattern below accepts as a
        // single digit from 5 or more digits.
        Thread.sleep(5);
        FpsPingHud.onPong(0);
        assertTrue(TestClient.hud().stream().anyMatch(t -> t.text().matches("([5-9]|\\d\\d+)ms")));
    }
}
