// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType GUI = new RenderType(null);
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();

    /** The texture drawn with, or null. */
    public final ResourceLocation texture;

    private RenderType(ResourceLocation texture) {
        this.texture = texture;
    }

    public static RenderType gui() { return GUI; }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, RenderType::new);
    }
}
