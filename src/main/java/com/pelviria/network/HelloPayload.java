package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Empty payload with no data.
 */
public record HelloPayload() implements CustomPacketPayload {
    /**
     * Registered under the "adminmod" namespace, not "pelviria"; both sides must use this exact
     * channel id or the packet is not recognised.
     */
    public static final Type<HelloPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("adminmod", "hello"));
    /**
     * No bytes are written or read; every decode yields a fresh empty record.
     */
    public static final StreamCodec<FriendlyByteBuf, HelloPayload> CODEC = StreamCodec.unit(new HelloPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
