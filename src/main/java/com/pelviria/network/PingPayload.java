package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Ping carrying a timestamp in milliseconds. */
public record PingPayload(long timestampMillis) implements CustomPacketPayload {
    /**
     * Channel id must match on client and server; pairs with PongPayload's "pelviria:pong".
     */
    public static final Type<PingPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "ping"));
    /**
     * Fixed eight-byte long, so any millisecond value, including negative ones, round-trips
     * unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, PingPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeLong(p.timestampMillis),
            buf -> new PingPayload(buf.readLong())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
