/*
 * Sends a list of player UUIDs on the "pelviria:sync_ultimate" channel. It uses the same
 * count-then-UUIDs layout as the sync_plus payload but a separate channel id, which keeps the two
 * lists apart.
 */
package com.pelviria.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncUltimatePayload(List<UUID> uuids) implements CustomPacketPayload {
    public static final Type<SyncUltimatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "sync_ultimate"));

    public static final StreamCodec<FriendlyByteBuf, SyncUltimatePayload> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeVarInt(v.uuids.size());
                for (UUID u : v.uuids) buf.writeUUID(u);
            },
            buf -> {
                int n = buf.readVarInt();
                // Dividing by 16, the size of one UUID, caps the preallocation at what the
                // remaining bytes could hold. A negative n leaves the list empty.
                List<UUID> uuids = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes() / 16)));
                for (int i = 0; i < n; i++) uuids.add(buf.readUUID());
                return new SyncUltimatePayload(uuids);
            }
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
