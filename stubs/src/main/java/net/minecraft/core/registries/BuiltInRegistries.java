// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries: only the registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<MenuType<?>> MENU = new Registry<>(null);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(null);

    static {
        // The vanilla items are there before anyone looks one up.
        Items.bootstrap();
    }

    private BuiltInRegistries() {}

    /** The registry a key of Registries names. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        return switch (key.location().getPath()) {
            case "item" -> ITEM;
            case "block" -> BLOCK;
            case "menu" -> MENU;
            case "sound_event" -> SOUND_EVENT;
            default -> throw new IllegalArgumentException("No registry " + key.location());
        };
    }
}
