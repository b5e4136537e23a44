/*
 * Asks for the reward of one quest, by id, on the "pelviria:quest_claim" channel. CODEC is built
 * with composite over a plain Netty ByteBuf and needs no FriendlyByteBuf helpers. The id travels
 * as a VarInt, which takes one byte for ids 0 to 127 and five bytes for any negative id.
 */
package com.pelviria.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Request to claim the reward of a quest.
 */
public record QuestClaimPayload(int questId) implements CustomPacketPayload {

    public static final Type<QuestClaimPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "quest_claim"));

    public static final StreamCodec<ByteBuf, QuestClaimPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, QuestClaimPayload::questId,
                    QuestClaimPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
