// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu: nothing to sync without a client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu() {}

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** Nothing is ever picked up with the mouse here. */
    public ItemStack getCarried() { return ItemStack.EMPTY; }

    public void broadcastChanges() {}

    /** A click on a slot as the server gets it; moving stacks with the mouse is not modelled here. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {}

    /** Abstract in the game; the stand-in menus that do not override it move nothing. */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /** Abstract in the game; the stand-in menus that do not override it stay open. */
    public boolean stillValid(Player player) { return true; }
}
