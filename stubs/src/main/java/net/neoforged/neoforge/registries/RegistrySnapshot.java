// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegistrySnapshot: the keys a registry has on the server.
package net.neoforged.neoforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record RegistrySnapshot(List<ResourceLocation> ids) { }
