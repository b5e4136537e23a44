// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.Registries: only the keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only three keys here, unlike Minecraft, whose Registries declares one for every built-in
 * registry.
 */
public final class Registries {
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event"));

    public static final ResourceKey<Registry<Item>> ITEM =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<Block>> BLOCK =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("block"));

    private Registries() {}
}
