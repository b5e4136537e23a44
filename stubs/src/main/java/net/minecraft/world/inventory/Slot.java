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

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** A slot without a container (the crafting grid here) stays empty. */
    public ItemStack getItem() { return container == null ? ItemStack.EMPTY : container.getItem(slot); }
}
