package com.gallerel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;

import net.minecraft.resources.ResourceLocation;

/**
 * A Blockbench model (.bbmodel or exported .json) drawn as textured cubes.
 */
public final class BlockbenchModel {

    /** An empty model: nothing to draw. */
    public BlockbenchModel() {}

    public static BlockbenchModel parse(Reader reader, String fileName) {
        return new BlockbenchModel();
    }

    public boolean isEmpty() {
        return true;
    }

    public ResourceLocation getEmbeddedTexture() {
        return null;
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int r, int g, int b, int a, float animTime, float walkBlend, float turnBlend) {
    }
}
