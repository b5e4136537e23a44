// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponents: only the components the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>();

    private DataComponents() {}
}
