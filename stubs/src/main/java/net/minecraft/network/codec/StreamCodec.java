// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamCodec: only what the mod calls.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }
            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** Writes nothing; every decode gives the same instance. */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        // Ignores the value; Minecraft's unit throws on encode when the value differs from the
        // instance.
        return of((buf, value) -> {}, buf -> instance);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        return of((buf, value) -> codec1.encode(buf, getter1.apply(value)), buf -> factory.apply(codec1.decode(buf)));
    }
}
