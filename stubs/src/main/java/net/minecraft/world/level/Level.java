// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level: only what the mod calls; no blocks are placed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    /**
     * Always 0 here; Minecraft's game time grows every tick.
     */
    public long getGameTime() { return 0; }

    public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
}
