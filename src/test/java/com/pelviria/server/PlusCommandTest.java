/*
 * Tests the subscription admin commands on the test server: granting with a duration, list, info,
 * removal, the accepted time forms, and resolving offline targets. Each grant is checked in the
 * stored entry, the config file, the messages the player gets and the uuid lists sent to clients.
 * Replies are matched on fragments of the Russian texts the commands send.
 */
package com.pelviria.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelviria.TestServer;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.pelviria.plus.PlusManager;

import net.minecraft.server.level.ServerPlayer;

class PlusCommandTest {
    /**
     * Each test instance joins a new operator under the same name; every join uses a fresh random
     * id, so these are separate players.
     */
    private final ServerPlayer admin = TestServer.join("SubAdmin", true);

    @Test
    void grantListInfoRemove() throws Exception {
        ServerPlayer alex = TestServer.join("SubAlex", false);
        assertTrue(TestServer.run(admin, "/sub plus SubAlex 7d").get(0).contains("выдана игроку §aSubAlex"));
        PlusManager.PlusEntry e = PlusManager.getEntry(alex.getUUID());
        // Seven days is 604,800,000 ms, and the stored expiry must fall within a minute of now
        // plus that.
        long sevenDays = 7L * 24 * 3600_000;
        assertTrue(Math.abs(e.expiresAt - System.currentTimeMillis() - sevenDays) < 60_000);
        // The grant is written at once to config/mdplus.json under the game directory.
        assertTrue(Files.readString(TestServer.GAME_DIR.resolve("config/mdplus.json")).contains(alex.getUUID().toString()));
        assertTrue(alex.connection.messages.get(0).getString().contains("Вам активирована подписка"));
        List<SyncPlusPayload> plus = TestServer.sent(alex, SyncPlusPayload.class);
        assertTrue(plus.get(plus.size() - 1).uuids().contains(alex.getUUID()));
        // The operator also receives an ultimate list, so a grant sends a sync to other online
        // players, not just the target.
        assertFalse(TestServer.sent(admin, SyncUltimatePayload.class).isEmpty());

        List<String> list = TestServer.run(admin, "sub list");
        assertTrue(list.stream().anyMatch(l -> l.contains("SubAlex") && l.contains("Плюс")), list.toString());
        assertTrue(TestServer.run(admin, "plus info SubAlex").get(0).contains("§eПлюс"));

        assertTrue(TestServer.run(admin, "sub remove SubAlex").get(0).contains("Подписка снята"));
        assertNull(PlusManager.getEntry(alex.getUUID()));
        plus = TestServer.sent(alex, SyncPlusPayload.class);
        assertFalse(plus.get(plus.size() - 1).uuids().contains(alex.getUUID()));
        // After removal, take reports that there is no active subscription and info reports none.
        assertTrue(TestServer.run(admin, "sub take SubAlex").get(0).contains("нет активной подписки"));
        assertTrue(TestServer.run(admin, "sub info SubAlex").get(0).contains("подписки нет"));
    }

    @Test
    void timeForms() {
        long day = 24L * 3600_000;
        // A bare number counts as days. h, w, mo and the Cyrillic м mean hours, weeks, 30-day
        // months and minutes, so 2mo is 60 days. forever and a negative time both store expiry 0.
        assertGrantLasts("30", 30 * day);
        assertGrantLasts("12h", 12 * 3600_000L);
        assertGrantLasts("1w", 7 * day);
        assertGrantLasts("2mo", 60 * day);
        assertGrantLasts("5м", 5 * 60_000L);
        assertGrantLasts("forever", 0);
        assertGrantLasts("-3d", 0);
        ServerPlayer p = TestServer.join("SubBad", false);
        // An unreadable amount or an unknown unit such as y is rejected with the invalid-time
        // message and stores no entry.
        assertTrue(TestServer.run(admin, "sub plus SubBad xh").get(0).startsWith("§cНеверный формат времени"));
        assertTrue(TestServer.run(admin, "sub plus SubBad 3y").get(0).startsWith("§cНеверный формат времени"));
        assertNull(PlusManager.getEntry(p.getUUID()));
    }

    private void assertGrantLasts(String time, long millis) {
        // The name includes the hash of the time text, so each form gets its own player; Math.abs
        // keeps a minus sign out of the name.
        ServerPlayer p = TestServer.join("SubTime" + Math.abs(time.hashCode()), false);
        TestServer.run(admin, "sub ultimate " + p.getGameProfile().getName() + " " + time);
        PlusManager.PlusEntry e = PlusManager.getEntry(p.getUUID());
        assertEquals("ultimate", e.effectiveTier());
        // Expiry 0 is compared exactly; any other expiry must be within a minute of now plus the
        // expected duration.
        if (millis == 0) assertEquals(0, e.expiresAt, time);
        else assertTrue(Math.abs(e.expiresAt - System.currentTimeMillis() - millis) < 60_000, time);
    }

    @Test
    void offlinePlayersResolveByUuidOrCacheOnly() {
        String uuid = "0f0e0d0c-0b0a-0908-0706-050403020100";
        // A uuid string works as a target even when no such player is online, and the reply names
        // the uuid.
        assertTrue(TestServer.run(admin, "sub plus " + uuid).get(0).contains("выдана игроку §a" + uuid));
        // A name that was never seen is not found, so a grant by name needs a known player.
        assertTrue(TestServer.run(admin, "sub plus NeverSeenName").get(0).contains("не найден"));
        ServerPlayer nobody = TestServer.join("SubNobody", false);
        // A player without operator rights gets the unknown-command reply, so the sub command is
        // hidden from them.
        assertTrue(TestServer.run(nobody, "sub list").get(0).startsWith("Unknown or incomplete command"));
    }
}
