// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher: draws players with the renderer of their skin model.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    public EntityRenderDispatcher() {
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(true));
    }

    public Map<PlayerSkin.Model, PlayerRenderer> getSkinMap() { return playerRenderers; }

    /** Only players have a renderer here; other entities draw nothing. */
    public void render(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity instanceof AbstractClientPlayer p) {
            // Yaw is always 0 here, with no position offset, shadow or fire, unlike Minecraft.
            playerRenderers.get(p.getSkin().model()).render(p, 0, partialTick, poseStack, buffer, packedLight);
        }
    }
}
