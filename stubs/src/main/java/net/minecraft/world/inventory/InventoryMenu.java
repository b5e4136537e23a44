// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu: the player's own menu, slots laid out as in the game.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    /** 0 crafting result, 1-4 grid (empty here), 5-8 armor, 9-35 main inventory, 36-44 hotbar, 45 offhand. */
    public InventoryMenu(Inventory inventory) {
        addSlot(new ResultSlot(null, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new Slot(null, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }
}
