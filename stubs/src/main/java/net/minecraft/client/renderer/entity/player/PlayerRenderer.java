// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.player.PlayerRenderer: the player model and its layers.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final PlayerModel<AbstractClientPlayer> model;
    private final List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    public PlayerRenderer(boolean slim) {
        model = new PlayerModel<>(slim);
    }

    @Override
    public PlayerModel<AbstractClientPlayer> getModel() { return model; }

    public boolean addLayer(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) { return layers.add(layer); }

    /** The body in the player's skin, then each layer in the model's space, at the player's age in ticks, the frame's fraction included. */
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // No animation setup and always NO_OVERLAY here; Minecraft poses the model first and tints
        // a hurt player.
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())), packedLight, OverlayTexture.NO_OVERLAY);
        for (var layer : layers) {
            // Limb swing, head yaw and pitch are always 0 here; Minecraft passes the player's own.
            layer.render(poseStack, buffer, packedLight, player, 0, 0, partialTick, player.tickCount + partialTick, 0, 0);
        }
    }
}
