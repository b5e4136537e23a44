// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.DiggerItem: only the type the mod checks for.
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
