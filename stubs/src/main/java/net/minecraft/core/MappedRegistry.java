// Stand-in for Minecraft 1.21.1's net.minecraft.core.MappedRegistry: a registry with a name, written by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> extends Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        super(null);
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public boolean containsKey(ResourceKey<T> id) { return containsKey(id.location()); }

    public T register(ResourceKey<T> id, T value, RegistrationInfo info) { return register(id.location(), value); }
}
