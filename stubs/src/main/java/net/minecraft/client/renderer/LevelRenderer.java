// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.LevelRenderer: there are no chunks to rebuild.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void allChanged() { }
}
