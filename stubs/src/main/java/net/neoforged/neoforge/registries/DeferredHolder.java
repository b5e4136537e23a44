// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: the value its DeferredRegister registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() { return id; }

    /**
     * The value is set only here; NeoForge's holder binds by looking its id up in the registry
     * instead.
     */
    T create() {
        value = factory.get();
        return value;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }
}
