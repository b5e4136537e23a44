package com.pelviria.mixin;

import com.pelviria.QuestTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tags ground pickups on the client for the quest tracker. */
@Mixin(ClientPacketListener.class)
public abstract class TakeItemEntityMixin {

    /**
     * Runs at HEAD, before vanilla handling, while the picked-up entity still exists in the level.
     * The handler first runs on the network thread and is re-queued to the game thread; only that
     * second pass counts.
     */
    @Inject(method = "handleTakeItemEntity", at = @At("HEAD"))
    private void pelviria$markGroundPickup(ClientboundTakeItemEntityPacket packet, CallbackInfo ci) {
        if (!Minecraft.getInstance().isSameThread() || Minecraft.getInstance().level == null) {
            return;
        }
        // Only the local player's own pickups count.
        if (Minecraft.getInstance().player == null || packet.getPlayerId() != Minecraft.getInstance().player.getId()) {
            return;
        }
        Entity entity = Minecraft.getInstance().level.getEntity(packet.getItemId());
        if (entity instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.getItem();
            if (!stack.isEmpty()) {
                // Reports the item's registry id, e.g. "minecraft:dirt". The stack size is not
                // passed on.
                QuestTracker.markGroundPickup(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            }
        }
    }
}
