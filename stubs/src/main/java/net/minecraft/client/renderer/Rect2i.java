// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.Rect2i.
package net.minecraft.client.renderer;

public record Rect2i(int x, int y, int width, int height) { }
