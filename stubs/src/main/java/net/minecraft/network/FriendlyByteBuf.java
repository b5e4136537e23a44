// Stand-in for Minecraft 1.21.1's net.minecraft.network.FriendlyByteBuf: a netty ByteBuf view with the mod's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    /**
     * Keeps reader and writer indexes of its own, so the source's indexes stay put; Minecraft's
     * FriendlyByteBuf passes every call through to the source.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public long readVarLong() { return VarLong.read(this); }

    public FriendlyByteBuf writeVarLong(long value) {
        VarLong.write(this, value);
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }

    /** The length prefix counts UTF-8 bytes, at most three a character; the text is then held to maxLength characters. */
    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        // Throws IllegalStateException here and in readByteArray, where Minecraft's
        // FriendlyByteBuf throws netty's DecoderException.
        if (bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = toString(readerIndex(), bytes, StandardCharsets.UTF_8);
        skipBytes(bytes);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        int n = readVarInt();
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + readableBytes());
        byte[] out = new byte[n];
        readBytes(out);
        return out;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public <T> void writeCollection(Collection<T> values, BiConsumer<? super FriendlyByteBuf, T> writer) {
        writeVarInt(values.size());
        for (T v : values) writer.accept(this, v);
    }

    public <T> List<T> readList(Function<? super FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }
}
