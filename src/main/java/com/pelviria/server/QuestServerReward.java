package com.pelviria.server;

import com.pelviria.QuestData;
import com.pelviria.network.SyncQuestsPayload;

import java.util.ArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Серверная выдача награды за задание: клиент с соединением присылает QuestClaimPayload вместо
 * локальной выдачи (см. QuestReward), а предметы, опыт и бонусные чанки начисляет сервер.
 */
public final class QuestServerReward {

    private QuestServerReward() {}

    /**
     * Completion is not checked here: QuestData's completion and unlock checks read QuestProgress,
     * which exists only on the client. The storage decides instead, so each quest pays out once.
     */
    public static void claim(ServerPlayer player, int questId) {
        if (player == null) return;
        // questId arrives from the client's claim payload, so any int can reach this lookup.
        QuestData.Quest quest = QuestData.byId(questId);
        // An unknown id and a repeated claim both give nothing.
        if (quest == null) return;
        // The quest is marked before anything is handed out. A false answer means it was already
        // marked, so a repeated claim leaves here with nothing given.
        if (!PlayerQuestStorage.markRewarded(player.getUUID(), questId)) return;

        for (QuestData.Reward r : quest.rewards()) {
            // Items of mods that are not installed resolve to air and are skipped, as in
            // QuestReward.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(r.itemId()));
            if (item == null || item == Items.AIR) continue;
            // Each reward entry becomes its own stack of the entry's count.
            player.getInventory().add(new ItemStack(item, r.count()));
        }
        // Zero or negative experience is never passed on.
        if (quest.xpReward() > 0) {
            player.giveExperiencePoints(quest.xpReward());
        }
        // Без Open Parties and Claims бонусные чанки просто не начисляются.
        OpacCompat.addBonusClaims(player, quest.bonusChunks());

        // The whole rewarded set goes back, as at login, so the client marks the quest done.
        PacketDistributor.sendToPlayer(player,
                new SyncQuestsPayload(new ArrayList<>(PlayerQuestStorage.getRewarded(player.getUUID()))));
    }
}
