// Stand-in for Minecraft 1.21.1's net.minecraft.network.VarLong: seven bits a byte, high bit set while more follow.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarLong {
    private VarLong() {}

    public static long read(ByteBuf buf) {
        return read(buf, 10);
    }

    static long read(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            // Throws IllegalStateException saying VarInt; Minecraft throws RuntimeException,
            // naming VarLong for longs.
            if (i >= maxBytes) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf write(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte((int) value);
    }
}
