// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: the value is made on first get().
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(Supplier<? extends T> factory) {
        this.factory = factory;
    }

    @Override
    public synchronized T get() {
        if (value == null) value = factory.get();
        return value;
    }
}
