// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BlockItem: only the type the mod checks for.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }
}
