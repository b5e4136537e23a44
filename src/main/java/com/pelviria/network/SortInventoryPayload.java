/*
 * Signals an inventory sort on the "pelviria:sort_inventory" channel with an empty packet body.
 */
package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Signal payload (no data) requesting an inventory sort.
 */
public record SortInventoryPayload() implements CustomPacketPayload {
    /**
     * Shared instance. The unit codec writes no bytes, and every decode returns this same object.
     * Because the record has no components, every instance equals it.
     */
    public static final SortInventoryPayload INSTANCE = new SortInventoryPayload();

    public static final Type<SortInventoryPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "sort_inventory"));

    public static final StreamCodec<FriendlyByteBuf, SortInventoryPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
