/*
 * Runs the quest reward and the /quest admin subcommands on a test server, then checks the
 * inventory, the rewarded quest ids PlayerQuestStorage keeps per player UUID, and the payloads
 * TestServer.sent records for each player. Sent payloads pile up over a test, so checks take the
 * last one or compare counts.
 */
package com.pelviria.server;

import static org.junit.jupiter.api.Assertions.*;

import com.pelviria.TestServer;
import com.pelviria.network.QuestControlPayload;
import com.pelviria.network.SyncQuestsPayload;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

class QuestServerTest {

    /**
     * Takes the last payload in the list, so each check sees the newest control message; with none
     * sent it gives null, which fails the equality check instead of throwing.
     */
    private static QuestControlPayload lastControl(ServerPlayer p) {
        List<QuestControlPayload> sent = TestServer.sent(p, QuestControlPayload.class);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    void claimGivesStoryRewardOnce() {
        ServerPlayer p = TestServer.join("QuestClaimer", false);
        // Quest 8: create:precision_mechanism x2 (no Create here: air, skipped) and minecraft:diamond x2.
        QuestServerReward.claim(p, 8);
        // The one real item lands in slot 0 and slot 1 stays empty, which shows the skipped entry
        // takes no slot.
        assertEquals(Items.DIAMOND, p.getInventory().getItem(0).getItem());
        assertEquals(2, p.getInventory().getItem(0).getCount());
        assertTrue(p.getInventory().getItem(1).isEmpty());
        assertEquals(List.of(new SyncQuestsPayload(List.of(8))), TestServer.sent(p, SyncQuestsPayload.class));

        // A repeat claim and a claim of 9999 must both do nothing: the count stays 2, no second
        // sync goes out and only 8 is stored.
        QuestServerReward.claim(p, 8);
        QuestServerReward.claim(p, 9999);
        assertEquals(2, p.getInventory().getItem(0).getCount());
        assertEquals(1, TestServer.sent(p, SyncQuestsPayload.class).size());
        assertEquals(Set.of(8), PlayerQuestStorage.getRewarded(p.getUUID()));
        // Quest 8's bonus chunk claims went to Open Parties and Claims, once.
        assertEquals(5, OpenPACServerAPI.get(p.getServer()).getPlayerConfigManager().getLoadedConfig(p.getUUID())
                .getEffective(PlayerConfigOptions.BONUS_CHUNK_CLAIMS));
    }

    @Test
    void subcommandsChangeStorageAndTellClients() {
        ServerPlayer op = TestServer.join("QuestAdmin", true);
        ServerPlayer p = TestServer.join("QuestReset", false);
        UUID id = p.getUUID();
        // Storage is seeded directly, without claiming, so the reset has ids to remove.
        PlayerQuestStorage.markRewarded(id, 1);
        PlayerQuestStorage.markRewarded(id, 2);

        assertEquals(List.of("§6[Задания] §aЗадание §e#1 §aигрока §eQuestReset §aсброшено."),
                TestServer.run(op, "/quest reset QuestReset 1"));
        assertEquals(Set.of(2), PlayerQuestStorage.getRewarded(id));
        // Only the named quest goes, so 2 stays, and the client is told reset_quest with that
        // quest's number.
        assertEquals(new QuestControlPayload("reset_quest", 1, false), lastControl(p));

        // With no quest number, every id of that player is cleared and the client gets reset_all
        // with 0.
        TestServer.run(op, "/quest reset QuestReset");
        assertTrue(PlayerQuestStorage.getRewarded(id).isEmpty());
        assertEquals(new QuestControlPayload("reset_all", 0, false), lastControl(p));

        PlayerQuestStorage.markRewarded(id, 3);
        PlayerQuestStorage.markRewarded(op.getUUID(), 3);
        // resetall clears every player, the operator who runs it included.
        TestServer.run(op, "/quest resetall");
        assertTrue(PlayerQuestStorage.getRewarded(id).isEmpty());
        assertTrue(PlayerQuestStorage.getRewarded(op.getUUID()).isEmpty());
        assertEquals(new QuestControlPayload("reset_all", 0, false), lastControl(op));

        TestServer.run(op, "/quest disable");
        assertEquals(new QuestControlPayload("toggle", 0, false), lastControl(p));
        TestServer.run(op, "/quest enable");
        assertEquals(new QuestControlPayload("toggle", 0, true), lastControl(p));

        // Not an operator: nothing changes, nothing is sent.
        PlayerQuestStorage.markRewarded(id, 4);
        // Earlier payloads stay in the list, so a count taken now shows whether the refused
        // command sent anything.
        int before = TestServer.sent(p, QuestControlPayload.class).size();
        TestServer.run(p, "/quest resetall");
        assertEquals(Set.of(4), PlayerQuestStorage.getRewarded(id));
        assertEquals(before, TestServer.sent(p, QuestControlPayload.class).size());
    }
}
