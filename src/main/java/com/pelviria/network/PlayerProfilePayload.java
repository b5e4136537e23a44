/*
 * Carries one player's profile as a custom packet on the "adminmod:player_profile" channel. CODEC
 * writes the six record components in declaration order and reads them back in the same order. The
 * writer and reader lambdas must stay in step, because a field added or moved on one side only
 * would shift every later read.
 */
package com.pelviria.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Profile info for a player, including the player's admin level. */
public record PlayerProfilePayload(UUID uuid, String name, String rankName, int adminLevel,
                                   long firstSeen, long playtimeMinutes) implements CustomPacketPayload {
    public static final Type<PlayerProfilePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("adminmod", "player_profile"));
    public static final StreamCodec<FriendlyByteBuf, PlayerProfilePayload> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeUUID(v.uuid);
                // The reader caps names at 16 characters and rank names at 32, so each limit must
                // be the same on the write and read sides.
                buf.writeUtf(v.name, 16);
                buf.writeUtf(v.rankName, 32);
                buf.writeVarInt(v.adminLevel);
                buf.writeVarLong(v.firstSeen);
                buf.writeVarLong(v.playtimeMinutes);
            },
            buf -> new PlayerProfilePayload(
                    buf.readUUID(), buf.readUtf(16), buf.readUtf(32),
                    buf.readVarInt(), buf.readVarLong(), buf.readVarLong())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
