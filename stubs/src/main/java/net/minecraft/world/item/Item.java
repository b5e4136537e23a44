// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final int maxStackSize;
    private final Rarity rarity;

    /**
     * Only stack size and rarity are kept from the properties here; the game also stores the
     * item's components.
     */
    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    public Rarity getRarity() { return rarity; }

    /** The translation key "item.<namespace>.<path>"; no language is loaded, so it shows as the key. */
    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
