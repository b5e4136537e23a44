/*
 * Places a new player on the test server after seeding a rewarded quest and an ultimate-tier plus
 * grant for them. It then checks the packets sent on join. These are one catalog, the player's own
 * accessory sync and the quest list. The plus and ultimate lists must both include the player.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import com.gallerel.network.SyncAccessoriesPacket;
import com.gallerel.network.SyncCatalogPacket;
import com.mojang.authlib.GameProfile;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncQuestsPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.pelviria.plus.PlusManager;
import com.pelviria.server.PlayerQuestStorage;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

class PelviRiaServerTest {

    @Test
    void joiningPlayerIsSentCatalogEquipmentQuestsAndPlus() {
        MinecraftServer s = TestServer.get();
        ServerPlayer p = new ServerPlayer(s, new GameProfile(UUID.randomUUID(), "Newcomer"));
        // Storage is seeded before placeNewPlayer so the join sync already sees quest 3 as
        // rewarded and the grant in place.
        PlayerQuestStorage.markRewarded(p.getUUID(), 3);
        PlusManager.grant(p.getUUID(), "Newcomer", 0, PlusManager.TIER_ULTIMATE);
        s.getPlayerList().placeNewPlayer(p);

        assertEquals(1, TestServer.sent(p, SyncCatalogPacket.class).size());
        assertEquals(p.getUUID(), TestServer.sent(p, SyncAccessoriesPacket.class).get(0).playerUuid());
        assertEquals(List.of(new SyncQuestsPayload(List.of(3))), TestServer.sent(p, SyncQuestsPayload.class));
        assertTrue(TestServer.sent(p, SyncPlusPayload.class).get(0).uuids().contains(p.getUUID()));
        // An ultimate grant puts the player in the plus list as well as in the ultimate list.
        assertTrue(TestServer.sent(p, SyncUltimatePayload.class).get(0).uuids().contains(p.getUUID()));
    }
}
