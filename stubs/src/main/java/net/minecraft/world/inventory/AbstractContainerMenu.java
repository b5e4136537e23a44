// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu: nothing to sync without a client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {}
}
