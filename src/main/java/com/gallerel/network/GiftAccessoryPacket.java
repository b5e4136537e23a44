/*
 * Defines the client-to-server gift request, carrying the accessory id and the recipient's player
 * name as two strings on the accessoryshop:gift_accessory channel.
 */
package com.gallerel.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S пакет: клиент → сервер, запрос на подарок аксессуара на имя игрока.
 */
public record GiftAccessoryPacket(String accessoryId, String targetPlayerName)
        implements CustomPacketPayload {

    public static final Type<GiftAccessoryPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "gift_accessory"));

    public static final StreamCodec<FriendlyByteBuf, GiftAccessoryPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> {
                    // The order matters: the id is written before the name. The decoder reads them
                    // in the same order, because Java evaluates constructor arguments from left to
                    // right.
                    buf.writeUtf(pkt.accessoryId());
                    buf.writeUtf(pkt.targetPlayerName());
                },
                buf -> new GiftAccessoryPacket(buf.readUtf(), buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
