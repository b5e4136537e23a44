/*
 * Defines the client-to-server request for one accessory model file. It carries only the file name
 * and uses the accessoryshop:request_model channel.
 */
package com.gallerel.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S пакет: клиент → сервер, запрос на скачивание 3D модели аксессуара.
 */
public record RequestModelPacket(String modelFileName)
        implements CustomPacketPayload {

    public static final Type<RequestModelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "request_model"));

    /**
     * A single string is written and read back in place, so the file name reaches the server
     * exactly as the client sent it.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestModelPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> buf.writeUtf(pkt.modelFileName()),
                buf -> new RequestModelPacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
