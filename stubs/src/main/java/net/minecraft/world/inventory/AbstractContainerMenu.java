// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu: its slots, and the changed ones sent to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    /** What the client was last sent, per slot. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu() {}

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** Nothing is ever picked up with the mouse here. */
    public ItemStack getCarried() { return ItemStack.EMPTY; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }

    /** Sends each slot whose item or count changed since the last call through the synchronizer the server player set. */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (Slot slot : slots) {
            ItemStack now = slot.getItem(), was = remoteSlots.get(slot.index);
            if (now.getItem() != was.getItem() || now.getCount() != was.getCount()) {
                remoteSlots.set(slot.index, now.copy());
                synchronizer.sendSlotChange(this, slot.index, now);
            }
        }
    }

    /** A click on a slot as the server gets it; moving stacks with the mouse is not modelled here. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {}

    /** Abstract in the game; the stand-in menus that do not override it move nothing. */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /** Abstract in the game; the stand-in menus that do not override it stay open. */
    public boolean stillValid(Player player) { return true; }
}
