/*
 * A container menu with no slots: shift-clicking moves nothing and stillValid always returns true,
 * so the menu is never judged invalid by distance or state.
 */
package com.gallerel.menu;

import com.gallerel.accessory.AccessoryRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Меню магазина без слотов: сам магазин — клиентский экран AccessoryShopScreen.
 */
public class AccessoryShopMenu extends AbstractContainerMenu {

    /**
     * The inventory argument is unused; only the menu type and container id are passed on.
     */
    public AccessoryShopMenu(int containerId, Inventory inventory) {
        super(AccessoryRegistry.SHOP_MENU.get(), containerId);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
