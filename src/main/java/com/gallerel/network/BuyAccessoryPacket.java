/*
 * Defines the client-to-server purchase request. The payload holds only the accessory id string
 * and is registered under the accessoryshop:buy_accessory channel.
 */
package com.gallerel.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S пакет: клиент → сервер, запрос на покупку аксессуара.
 */
public record BuyAccessoryPacket(String accessoryId)
        implements CustomPacketPayload {

    public static final Type<BuyAccessoryPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "buy_accessory"));

    /**
     * The codec writes the one UTF string and reads it back in the same place, so the decoder
     * rebuilds the id exactly as it was sent.
     */
    public static final StreamCodec<FriendlyByteBuf, BuyAccessoryPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> buf.writeUtf(pkt.accessoryId()),
                buf -> new BuyAccessoryPacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
