// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ResultSlot.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/**
 * Behaves as a plain Slot here.
 */
public class ResultSlot extends Slot {
    public ResultSlot(Inventory container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
