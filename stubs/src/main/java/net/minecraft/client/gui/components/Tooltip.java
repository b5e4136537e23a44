// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.Tooltip: the mod only passes it along.
package net.minecraft.client.gui.components;

public class Tooltip {
}
