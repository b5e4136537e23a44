// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.layers.RenderLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;

public abstract class RenderLayer<T, M> {
    private final RenderLayerParent<T, M> parent;

    protected RenderLayer(RenderLayerParent<T, M> parent) {
        this.parent = parent;
    }

    public M getParentModel() { return parent.getModel(); }

    public abstract void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                                float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
