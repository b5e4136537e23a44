/*
 * Declares the mod's deferred registries under the "accessoryshop" namespace and registers a GUI
 * click sound and the shop menu type in them.
 */
package com.gallerel.accessory;

import com.gallerel.menu.AccessoryShopMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AccessoryRegistry {

    /**
     * No entries are added to ITEMS in this class.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "accessoryshop");

    /**
     * SHOP_MENU registers here, with AccessoryShopMenu's constructor reference as the factory that
     * MenuType uses to build menu instances.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, "accessoryshop");

    /**
     * The suppliers for CLICK and SHOP_MENU run only when SOUNDS and MENUS perform registration,
     * so their holders cannot be resolved before then.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "accessoryshop");

    // Звук клика в ГУИ
    public static final DeferredHolder<SoundEvent, SoundEvent> CLICK = SOUNDS.register("click",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("accessoryshop", "click")));

    // ── Меню магазина ────────────────────────────────────────────────────────
    public static final DeferredHolder<MenuType<?>, MenuType<AccessoryShopMenu>> SHOP_MENU =
            MENUS.register("accessory_shop",
                    () -> new MenuType<>(AccessoryShopMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
