// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ContainerSynchronizer: where a server menu sends its changed slots.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
