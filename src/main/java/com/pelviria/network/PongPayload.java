/*
 * Sends a single millisecond timestamp on the "pelviria:pong" channel, the counterpart of the ping
 * channel. CODEC writes it as a fixed eight-byte long rather than a variable-length one, so every
 * pong has the same size whatever the value.
 */
package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Pong carrying a timestamp in milliseconds. */
public record PongPayload(long timestampMillis) implements CustomPacketPayload {
    public static final Type<PongPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "pong"));
    public static final StreamCodec<FriendlyByteBuf, PongPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeLong(p.timestampMillis),
            buf -> new PongPayload(buf.readLong())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
