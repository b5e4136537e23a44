// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.RenderLayerParent: only what the mod calls.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T, M> {
    M getModel();
}
