// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.SwordItem: only the type the mod checks for.
package net.minecraft.world.item;

public class SwordItem extends Item {
    /**
     * Minecraft's constructor also takes a tier.
     */
    public SwordItem(Properties properties) {
        super(properties);
    }
}
