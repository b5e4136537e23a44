package com.pelviria;

import com.pelviria.network.QuestClaimPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Выдаёт вознаграждение за задание.
 *
 * <p>При наличии соединения с сервером отправляет ему {@link QuestClaimPayload} — награду выдаёт
 * сервер. Без соединения предметы кладутся прямо в инвентарь игрока, а опыт начисляется
 * локально.</p>
 */
public final class QuestReward {

    private QuestReward() {}

    /** Выдаёт награду за квест. */
    public static void grant(QuestData.Quest quest) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // With a connection, the server grants the reward and nothing is added locally, so the
        // reward is never given twice.
        if (mc.getConnection() != null) {
            // Награду зачисляет сервер.
            PacketDistributor.sendToServer(new QuestClaimPayload(quest.id()));
            return;
        }

        for (QuestData.Reward r : quest.rewards()) {
            // Ids that resolve to air are skipped, so a bad reward entry yields nothing instead of
            // an empty stack.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(r.itemId()));
            if (item == null || item == Items.AIR) continue;
            ItemStack stack = new ItemStack(item, r.count());
            // If the inventory is full, any part that does not fit is not handled here.
            mc.player.getInventory().add(stack);
        }
        if (quest.xpReward() > 0) {
            mc.player.giveExperiencePoints(quest.xpReward());
        }
    }
}
