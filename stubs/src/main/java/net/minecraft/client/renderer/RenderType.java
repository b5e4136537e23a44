// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType: only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI = new RenderType();

    public static RenderType gui() { return GUI; }
}
