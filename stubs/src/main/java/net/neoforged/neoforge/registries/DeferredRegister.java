// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister: entries put into their registry when the mod bus posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final List<DeferredHolder<T, ? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>((Registry<T>) BuiltInRegistries.byKey(key), namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /**
     * Entries added after RegisterEvent stay unbound in this stub, whereas NeoForge throws
     * IllegalStateException.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name), factory);
        entries.add(holder);
        return holder;
    }

    public void register(IEventBus modBus) {
        // Acts on the first RegisterEvent of any kind, whereas NeoForge's listener acts only on
        // the event for its own registry.
        modBus.addListener(RegisterEvent.class, event -> {
            if (registered) return;
            registered = true;
            for (DeferredHolder<T, ? extends T> holder : entries) registry.register(holder.getId(), holder.create());
        });
    }
}
