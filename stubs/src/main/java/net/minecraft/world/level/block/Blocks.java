// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks: air.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace("air"), new Block());

    private Blocks() {}
}
