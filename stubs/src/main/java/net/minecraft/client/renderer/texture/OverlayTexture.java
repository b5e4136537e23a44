// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.OverlayTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Overlay coordinates u 0, v 10 packed as v << 16 | u: no hurt tint, no flash. */
    public static final int NO_OVERLAY = 10 << 16;
}
