// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.StonecutterMenu: only the type the mod checks for.
package net.minecraft.world.inventory;

public class StonecutterMenu extends AbstractContainerMenu {
}
