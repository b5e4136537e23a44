// Stand-in for the physics-fix companion mod's settings payload (namespace mdfix, not this project): the five settings, client to server.
package com.minedash.mdfix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncMDFixConfigPayload(int maxBlocksPerShip, int maxShipsPerPlayer, boolean allowOnlyOwnerDisassemble,
                                     boolean fixPropellerLaunchGlitch, int propellerGraceTicks) implements CustomPacketPayload {
    public static final Type<SyncMDFixConfigPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mdfix", "sync_config"));
    public static final StreamCodec<FriendlyByteBuf, SyncMDFixConfigPayload> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeVarInt(v.maxBlocksPerShip);
                buf.writeVarInt(v.maxShipsPerPlayer);
                buf.writeBoolean(v.allowOnlyOwnerDisassemble);
                buf.writeBoolean(v.fixPropellerLaunchGlitch);
                buf.writeVarInt(v.propellerGraceTicks);
            },
            buf -> new SyncMDFixConfigPayload(buf.readVarInt(), buf.readVarInt(), buf.readBoolean(), buf.readBoolean(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
