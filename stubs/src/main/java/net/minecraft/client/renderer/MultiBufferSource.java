// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.MultiBufferSource: one vertex buffer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Keeps the recording buffer of each render type asked for. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new VertexConsumer());
        }
    }
}
