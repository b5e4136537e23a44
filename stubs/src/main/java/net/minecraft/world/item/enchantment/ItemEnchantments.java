// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.enchantment.ItemEnchantments: enchantments and levels.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import net.minecraft.core.Holder;

/**
 * Always empty, unlike Minecraft's: nothing here adds entries.
 */
public class ItemEnchantments {
    private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntOpenHashMap<>();

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return enchantments.object2IntEntrySet(); }
}
