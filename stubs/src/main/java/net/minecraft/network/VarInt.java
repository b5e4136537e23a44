// Stand-in for Minecraft 1.21.1's net.minecraft.network.VarInt: seven bits a byte, high bit set while more follow.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
    private VarInt() {}

    public static int read(ByteBuf buf) {
        return (int) VarLong.read(buf, 5);
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        return VarLong.write(buf, value & 0xFFFFFFFFL);
    }
}
