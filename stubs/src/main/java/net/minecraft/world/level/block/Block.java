// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    /**
     * Properties are ignored here, unlike Minecraft.
     */
    public Block(BlockBehaviour.Properties properties) {}

    public BlockState defaultBlockState() { return defaultState; }
}
