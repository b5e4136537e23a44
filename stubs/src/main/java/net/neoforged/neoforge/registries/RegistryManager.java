// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegistryManager: checking a registry against the server's snapshot.
package net.neoforged.neoforge.registries;

import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    /** Every key the snapshot names must be in the registry; those missing are collected. */
    static <T> void applySnapshot(MappedRegistry<T> registry, RegistrySnapshot snapshot, Set<ResourceKey<?>> missing) {
        for (ResourceLocation id : snapshot.ids()) {
            ResourceKey<T> key = new ResourceKey<>(id);
            if (!registry.containsKey(key)) missing.add(key);
        }
    }
}
