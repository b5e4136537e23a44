/*
 * Defines the server-to-client push of the whole accessory catalog as JSON, together with the
 * shop-enabled flag. AccessoryCommand sends it to all players after a reload or a shop toggle, and
 * ClientAccessoryHandler.handleCatalog applies it on the client.
 */
package com.gallerel.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C пакет: сервер → клиент.
 * Синхронизирует каталог аксессуаров клиента и статус магазина.
 */
public record SyncCatalogPacket(
        String catalogJson,
        boolean shopEnabled
) implements CustomPacketPayload {

    public static final Type<SyncCatalogPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("accessoryshop", "sync_catalog"));

    public static final StreamCodec<FriendlyByteBuf, SyncCatalogPacket> STREAM_CODEC =
            StreamCodec.of(
                (buf, pkt) -> {
                    // Writer and reader both use the same 262144-character limit. If they
                    // disagreed, readUtf would throw on any string longer than its own limit.
                    buf.writeUtf(pkt.catalogJson(), 262144); // Large capacity for JSON catalogs
                    buf.writeBoolean(pkt.shopEnabled());
                },
                buf -> {
                    String json = buf.readUtf(262144);
                    // Defaults to true when the buffer ends right after the JSON, so a payload
                    // that carries only the string decodes as an enabled shop.
                    boolean enabled = true;
                    if (buf.isReadable()) {
                        enabled = buf.readBoolean();
                    }
                    return new SyncCatalogPacket(json, enabled);
                }
            );

    /** Вспомогательный конструктор, по умолчанию включает магазин */
    public SyncCatalogPacket(String catalogJson) {
        // Delegates with true, which matches the decoder's default when no flag is present.
        this(catalogJson, true);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
