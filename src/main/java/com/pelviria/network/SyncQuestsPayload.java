/*
 * Sends the rewarded quest ids on the "pelviria:sync_quests" channel as a VarInt count followed by
 * one VarInt per id.
 */
package com.pelviria.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The player's rewarded-quest IDs. */
public record SyncQuestsPayload(List<Integer> rewardedQuestIds) implements CustomPacketPayload {

    public static final Type<SyncQuestsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "sync_quests"));

    public static final StreamCodec<FriendlyByteBuf, SyncQuestsPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.rewardedQuestIds.size());
                // Each element is unboxed here, so the list must not contain null.
                for (int id : p.rewardedQuestIds) buf.writeVarInt(id);
            },
            buf -> {
                int n = buf.readVarInt();
                // Every VarInt takes at least one byte, so the readable bytes bound the count. A
                // claim of 500 ids with 12 bytes left preallocates 12 slots. A negative n gives
                // capacity 0, and the loop never runs, leaving an empty list.
                List<Integer> ids = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
                for (int i = 0; i < n; i++) ids.add(buf.readVarInt());
                return new SyncQuestsPayload(ids);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
