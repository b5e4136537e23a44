// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.BlockEntity.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
