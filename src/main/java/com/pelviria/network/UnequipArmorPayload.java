/*
 * Signals that armor should be unequipped, on the "pelviria:unequip_armor" channel, with no packet
 * body.
 */
package com.pelviria.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Signal payload (no data) requesting that armor be unequipped.
 */
public record UnequipArmorPayload() implements CustomPacketPayload {
    /**
     * Shared instance returned by every decode, because the unit codec reads and writes zero
     * bytes. The record has no components, so any instance equals it.
     */
    public static final UnequipArmorPayload INSTANCE = new UnequipArmorPayload();

    public static final Type<UnequipArmorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pelviria", "unequip_armor"));

    public static final StreamCodec<FriendlyByteBuf, UnequipArmorPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
