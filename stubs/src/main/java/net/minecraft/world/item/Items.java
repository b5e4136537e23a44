// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Items: air, the items the mod names, and the README walk-through's cobblestone and iron helmet.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only these eleven items, unlike Minecraft's Items, which registers every vanilla item;
 * the helmets and boots are plain Item here.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item DIRT = register("dirt");
    public static final Item STONE = register("stone");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item COAL_BLOCK = register("coal_block");
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item.Properties().stacksTo(1));
    public static final Item IRON_HELMET = register("iron_helmet", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item.Properties().stacksTo(1));

    private Items() {}

    /** Loading this class registers the items above. */
    public static void bootstrap() {}

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
