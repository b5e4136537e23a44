// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.Slot: a menu slot over a container index.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Inventory container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;
    /** What a slot without a container (the crafting grid and its result) holds. */
    private ItemStack own = ItemStack.EMPTY;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container == null ? own : container.getItem(slot); }

    public void set(ItemStack stack) {
        if (container == null) own = stack;
        else container.setItem(slot, stack);
    }
}
