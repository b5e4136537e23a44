// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry: ids to values and back; an unknown id gives the default.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Registration never freezes here; Minecraft throws once the registry is frozen.
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        T v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
