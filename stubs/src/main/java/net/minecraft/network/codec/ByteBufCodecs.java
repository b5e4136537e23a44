// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.ByteBufCodecs: only what the mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
}
