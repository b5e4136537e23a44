/*
 * Carries a text action, a quest id and an on/off flag on the "pelviria:quest_control" channel.
 * The reader takes the fields in the same order the writer puts them: action, questId, then
 * enabled.
 */
package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record QuestControlPayload(String action, int questId, boolean enabled)
        implements CustomPacketPayload {
    public static final Type<QuestControlPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "quest_control"));

    public static final StreamCodec<FriendlyByteBuf, QuestControlPayload> CODEC = StreamCodec.of(
            (buf, value) -> {
                // The reader accepts actions of at most 32 characters, so this limit and the one
                // in the reader must stay equal.
                buf.writeUtf(value.action(), 32);
                buf.writeVarInt(value.questId());
                buf.writeBoolean(value.enabled());
            },
            buf -> new QuestControlPayload(buf.readUtf(32), buf.readVarInt(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
