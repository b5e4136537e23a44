// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.enchantment.Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public class Enchantment {
    private final String name;

    public Enchantment(String name) {
        this.name = name;
    }

    /**
     * Always appends the level as digits; Minecraft translates it and omits it for single-level
     * enchantments.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        return Component.literal(enchantment.value().name + " " + level);
    }
}
