// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour: only what the mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {
        public static Properties of() { return new Properties(); }
    }
}
