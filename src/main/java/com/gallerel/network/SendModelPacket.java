/*
 * Defines the server-to-client transfer of one model file: its name plus the raw bytes.
 * ClientAccessoryHandler.handleModelDownload writes these bytes to disk.
 */
package com.gallerel.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C пакет: сервер → клиент, отправка 3D модели аксессуара на клиент.
 */
public record SendModelPacket(String modelFileName, byte[] data)
        implements CustomPacketPayload {

    public static final Type<SendModelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "send_model"));

    public static final StreamCodec<FriendlyByteBuf, SendModelPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> {
                    buf.writeUtf(pkt.modelFileName());
                    // writeByteArray puts the length in front of the bytes, so readByteArray knows
                    // how many bytes follow the name.
                    buf.writeByteArray(pkt.data());
                },
                buf -> new SendModelPacket(buf.readUtf(), buf.readByteArray())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
