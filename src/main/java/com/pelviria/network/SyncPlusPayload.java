/*
 * Sends a list of player UUIDs on the "pelviria:sync_plus" channel as a VarInt count followed by
 * that many 16-byte UUIDs.
 */
package com.pelviria.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPlusPayload(List<UUID> uuids) implements CustomPacketPayload {
    public static final Type<SyncPlusPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "sync_plus"));

    public static final StreamCodec<FriendlyByteBuf, SyncPlusPayload> CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeVarInt(value.uuids().size());
                for (UUID uuid : value.uuids()) buf.writeUUID(uuid);
            },
            buf -> {
                int size = buf.readVarInt();
                // Capacity is clamped to what the remaining bytes can hold, since each UUID takes
                // 16 bytes. A count of 1000 with 48 bytes left preallocates 3 slots. A negative
                // count gives capacity 0, the loop adds nothing, and the result is an empty list.
                List<UUID> uuids = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes() / 16)));
                for (int i = 0; i < size; i++) uuids.add(buf.readUUID());
                return new SyncPlusPayload(uuids);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
