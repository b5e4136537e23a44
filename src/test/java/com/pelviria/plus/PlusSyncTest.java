/*
 * Tests how subscription tiers reach the claims mod's chunk forceload bonus and the players'
 * clients. One test grants and removes ultimate by command. The other serves a subscription list
 * from a local HTTP server, points the site sync at it through system properties, and after each
 * sync checks tiers, forceload bonuses and the uuid lists sent to players. The properties and the
 * HTTP server are cleared in a finally block.
 */
package com.pelviria.plus;

import static org.junit.jupiter.api.Assertions.*;

import com.pelviria.TestServer;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.player.config.api.PlayerConfigOptions;

class PlusSyncTest {

    /**
     * Reads the player's effective bonus forceload count from the claims mod's loaded config,
     * which is the value a tier change moves.
     */
    private static Integer forceloads(UUID id) {
        return OpenPACServerAPI.get(TestServer.get()).getPlayerConfigs().getLoadedConfig(id)
                .getEffective(PlayerConfigOptions.BONUS_CHUNK_FORCELOADS);
    }

    /**
     * Returns the newest payload of that type sent to the player. It throws if none was sent,
     * because index -1 is out of range.
     */
    private static <T extends CustomPacketPayload> T last(ServerPlayer p, Class<T> type) {
        List<T> sent = TestServer.sent(p, type);
        return sent.get(sent.size() - 1);
    }

    /**
     * Builds one entry in the JSON shape the sync answer carries, with expiry 0 and the given
     * tier.
     */
    private static String entry(ServerPlayer p, String tier) {
        return "{\"uuid\":\"" + p.getUUID() + "\",\"name\":\"" + p.getGameProfile().getName()
                + "\",\"expiresAt\":0,\"tier\":\"" + tier + "\"}";
    }

    @Test
    void subUltimateThenRemoveAddsAndTakesForceloads() {
        ServerPlayer op = TestServer.join("SubAdmin", true);
        ServerPlayer p = TestServer.join("SubUltimate", false);
        TestServer.run(op, "/sub ultimate SubUltimate");
        // Ultimate gives a bonus of 2 forceloads, and removing the subscription brings it back to
        // 0.
        assertEquals(2, forceloads(p.getUUID()));
        TestServer.run(op, "/sub remove SubUltimate");
        assertEquals(0, forceloads(p.getUUID()));
    }

    @Test
    void siteSyncGrantsAndDropsTiersAndResyncsPlayers() throws Exception {
        PlusSiteSync.syncNow(TestServer.get()); // a fresh attempt: the joins below start no background sync of their own
        ServerPlayer a = TestServer.join("SiteUltimate", false);
        ServerPlayer b = TestServer.join("SitePlus", false);
        AtomicReference<String> answer = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/internal/plus", ex -> {
            // Without the expected token header the handler answers 403 with "denied", so a
            // request that lacked the header would never see the entries.
            boolean ok = "test-token".equals(ex.getRequestHeaders().getFirst("X-Internal-Token"));
            byte[] body = (ok ? answer.get() : "denied").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ok ? 200 : 403, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // Both properties are set before syncNow runs, so the sync reaches this local server with
        // the matching token.
        System.setProperty("auth.backendUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        System.setProperty("auth.internalToken", "test-token");
        try {
            answer.set("{\"ok\":true,\"entries\":[" + entry(a, "ultimate") + "," + entry(b, "plus") + "]}");
            PlusSiteSync.syncNow(TestServer.get());
            assertEquals(PlusManager.TIER_ULTIMATE, PlusManager.getTier(a.getUUID()));
            assertEquals(PlusManager.TIER_PLUS, PlusManager.getTier(b.getUUID()));
            assertEquals(2, forceloads(a.getUUID()));
            // After the first sync, the plus player's client gets a plus list holding both ids, so
            // ultimate players are listed there too. Its ultimate list holds a's id.
            assertTrue(last(b, SyncPlusPayload.class).uuids().containsAll(List.of(a.getUUID(), b.getUUID())));
            assertTrue(last(b, SyncUltimatePayload.class).uuids().contains(a.getUUID()));

            // The second answer lists only a, as plus: a drops to plus, loses the forceload bonus,
            // and no longer finds itself in the ultimate list it is sent.
            answer.set("{\"ok\":true,\"entries\":[" + entry(a, "plus") + "]}");
            PlusSiteSync.syncNow(TestServer.get());
            assertEquals(PlusManager.TIER_PLUS, PlusManager.getTier(a.getUUID()));
            assertEquals(0, forceloads(a.getUUID()));
            assertFalse(last(a, SyncUltimatePayload.class).uuids().contains(a.getUUID()));
        } finally {
            System.clearProperty("auth.backendUrl");
            System.clearProperty("auth.internalToken");
            http.stop(0);
        }
    }
}
