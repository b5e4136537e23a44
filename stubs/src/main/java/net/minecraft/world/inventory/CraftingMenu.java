// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.CraftingMenu: only the type the mod checks for.
package net.minecraft.world.inventory;

public class CraftingMenu extends AbstractContainerMenu {
}
