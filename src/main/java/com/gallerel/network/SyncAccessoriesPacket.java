/*
 * Defines the server-to-client update of one player's equipped accessory model names, keyed by
 * that player's UUID. ClientAccessoryHandler.handle stores the list in its cache and replaces any
 * earlier list for the same UUID.
 */
package com.gallerel.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C пакет: сервер → клиент.
 * Передаёт текущий список надетых аксессуаров
 * конкретного игрока (playerUuid).
 */
public record SyncAccessoriesPacket(
        UUID playerUuid,
        List<String> equippedModels
) implements CustomPacketPayload {

    public static final Type<SyncAccessoriesPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "sync_accessories"));

    public static final StreamCodec<FriendlyByteBuf, SyncAccessoriesPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> {
                    buf.writeUUID(pkt.playerUuid());
                    // writeCollection writes the element count before the strings, and readList
                    // uses that count to know how many to read back. An empty list is sent as a
                    // count of zero.
                    buf.writeCollection(pkt.equippedModels(), (b, s) -> b.writeUtf(s));
                },
                buf -> {
                    // The UUID is read first to match the write order.
                    UUID uuid = buf.readUUID();
                    List<String> models = buf.readList(b -> b.readUtf());
                    return new SyncAccessoriesPacket(uuid, models);
                }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
