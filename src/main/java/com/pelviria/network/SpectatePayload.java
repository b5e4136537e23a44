/*
 * Describes a spectate state on the "adminmod:spectate" channel: whether it is active, the
 * target's entity id, name and UUID, plus an admin level. The writer always sends all five fields,
 * and only the reader treats the last one as optional.
 */
package com.pelviria.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Spectate state; {@code adminLevel} is optional on read and defaults to 0. */
public record SpectatePayload(boolean active, int targetId,
                              String targetName, UUID targetUuid, int adminLevel) implements CustomPacketPayload {
    public static final Type<SpectatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("adminmod", "spectate"));

    public static final StreamCodec<FriendlyByteBuf, SpectatePayload> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeBoolean(v.active);
                buf.writeVarInt(v.targetId);
                buf.writeUtf(v.targetName, 64);
                buf.writeUUID(v.targetUuid);
                buf.writeVarInt(v.adminLevel);
            },
            buf -> {
                boolean active = buf.readBoolean();
                int id = buf.readVarInt();
                String name = buf.readUtf(64);
                UUID uuid = buf.readUUID();
                // The default works only because adminLevel is the final field. A buffer that ends
                // right after the UUID yields 0. Any field added after this one would need its own
                // readability check placed after it.
                int adminLevel = buf.isReadable() ? buf.readVarInt() : 0;
                return new SpectatePayload(active, id, name, uuid, adminLevel);
            }
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
