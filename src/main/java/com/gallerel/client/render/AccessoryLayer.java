/*
 * Render layer that draws each player's accessories after the player model. Each frame it reads
 * the player's equipped ids from ClientAccessoryHandler's cache and resolves them through
 * AccessoryConfig. For the local player it swaps in the shop preview item. It then eases walk and
 * turn blend values kept per player in a static map. Each accessory is attached to a bone, given
 * its offset, rotation, slot animation and scale, and handed to
 * AccessoryModelLoader.renderAccessory inside its own push/pop of the pose stack.
 */
package com.gallerel.client.render;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.AccessoryDefinition;
import com.gallerel.accessory.AccessorySlot;
import com.gallerel.client.screen.AccessoryShopScreen;
import com.gallerel.network.ClientAccessoryHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;

public class AccessoryLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Per-player easing state carried between frames; while initialized is false, the next frame
     * only records a baseline yaw and time.
     */
    private static final class AnimBlendState {
        float walkBlend = 0f;
        float turnBlend = 0f;
        float lastYaw = 0f;
        long lastNanos = 0L;
        boolean initialized = false;
    }

    /**
     * Static, so the layers added for wide and slim renderers share one entry per player UUID; an
     * entry is created the first time a player reaches the blend step.
     */
    private static final Map<UUID, AnimBlendState> BLEND_STATES = new HashMap<>();

    public AccessoryLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        // hide accessories when player is invisible
        if (player.isInvisible()) return;

        // -------------------------------------------------------
        // Gather list to render
        // -------------------------------------------------------
        List<String> equipped = ClientAccessoryHandler.ACCESSORY_CACHE.get(player.getUUID());
        // Ids with no definition in AccessoryConfig are skipped, so a stale cache entry draws
        // nothing instead of failing.
        List<AccessoryDefinition> toRender = new ArrayList<>();

        if (equipped != null) {
            for (String id : equipped) {
                AccessoryDefinition d = AccessoryConfig.getById(id);
                if (d != null) toRender.add(d);
            }
        }

        // if the shop preview is open, ensure the previewed accessory renders even if not equipped
        if (AccessoryShopScreen.isRenderingShopPreview && player == Minecraft.getInstance().player) {
            AccessoryDefinition preview = AccessoryShopScreen.getPreviewAccessory();
            if (preview != null) {
                // already equipped same slot? replace. otherwise add.
                toRender.removeIf(d -> d.getSlot() == preview.getSlot());
                toRender.add(preview);
            }
        }

        // Returns before the blend step, so a player with nothing to draw gets no AnimBlendState
        // entry.
        if (toRender.isEmpty()) return;

        // -------------------------------------------------------
        // Smooth movement blend
        // -------------------------------------------------------
        float walkBlend = 0f;
        float turnBlend = 0f;

        // While the shop preview is rendering, both blends stay 0 and the stored state is not
        // advanced, so the preview shows the rest pose.
        if (!AccessoryShopScreen.isRenderingShopPreview) {
            AnimBlendState st = BLEND_STATES.computeIfAbsent(player.getUUID(), k -> new AnimBlendState());
            long now = System.nanoTime();
            // Elapsed seconds, clamped to [0.0001, 0.1]: at 60 fps this is about 0.0167, a 2 s
            // stall counts as 0.1 so the blend doesn't jump, and the floor keeps the turn-speed
            // division below finite.
            float dt = st.initialized
                    ? Math.min(0.1f, Math.max(0.0001f, (now - st.lastNanos) / 1_000_000_000f))
                    : 0.016f;
            // Body yaw interpolated for this partial tick, so the turn speed follows what is drawn
            // rather than whole-tick values.
            float currentYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);

            // With no previous yaw to compare against, the first frame only stores the baseline,
            // and both blends stay at 0.
            if (!st.initialized) {
                st.lastYaw = currentYaw;
                st.lastNanos = now;
                st.initialized = true;
            } else {
                st.lastNanos = now;

                // Ease the walk blend toward the target derived from limb swing
                float walkTarget = Mth.clamp((limbSwingAmount - 0.03f) / 0.20f, 0f, 1f);
                // The blend rises faster (rate 7.5) than it falls (4.2), so walking motion starts
                // quickly and fades out gently.
                float walkRate = walkTarget > st.walkBlend ? 7.5f : 4.2f;
                // Frame-rate independent exponential easing: with dt 0.016 and rate 7.5, 1 -
                // exp(-0.12) is about 0.113, so the blend covers about 11% of the gap this frame.
                st.walkBlend += (walkTarget - st.walkBlend) * (1f - (float) Math.exp(-dt * walkRate));

                // wrapDegrees keeps a crossing of the ±180 seam small: going from 179 to -179
                // counts as 2 degrees, not 358.
                float yawDelta = Math.abs(Mth.wrapDegrees(currentYaw - st.lastYaw));
                st.lastYaw = currentYaw;
                float turnSpeedDegPerSec = yawDelta / dt;
                // Turn speed to 0..1: 2 degrees in 0.016 s is 125 deg/s, which gives (125-25)/140
                // ≈ 0.71; 25 deg/s or less gives 0, and 165 or more gives 1.
                float turnTarget = Mth.clamp((turnSpeedDegPerSec - 25f) / 140f, 0f, 1f);
                float turnRate = turnTarget > st.turnBlend ? 9.0f : 4.0f;
                st.turnBlend += (turnTarget - st.turnBlend) * (1f - (float) Math.exp(-dt * turnRate));
            }

            walkBlend = st.walkBlend;
            turnBlend = st.turnBlend;
        }

        PlayerModel<AbstractClientPlayer> model = getParentModel();

        for (AccessoryDefinition def : toRender) {
            poseStack.pushPose();

            ModelPart bone;
            // Chooses the bone the accessory follows, so bone.translateAndRotate puts the offsets
            // below in that bone's animated local space; any slot not listed here throws
            // MatchException.
            switch (def.getSlot()) {
                case HEAD:
                case AURA:
                    bone = model.getHead();
                    break;
                case NECK:
                case CHEST:
                case WINGS:
                case TAIL:
                    bone = model.body;
                    break;
                case SHOULDER:
                    bone = model.rightArm;
                    break;
                case LEGS:
                    bone = model.rightLeg;
                    break;
                default:
                    throw new MatchException(null, null);
            }

            // translate to the correct bone and its pivot point
            bone.translateAndRotate(poseStack);

            // move to slot offset
            float ox = def.getOffsetX();
            float oy = def.getOffsetY();
            float oz = def.getOffsetZ();
            // Moves a slim-arm shoulder offset by 1/32: 0.25 becomes 0.21875 and -0.25 becomes
            // -0.21875, while an offset of exactly 0 becomes -0.03125.
            if (def.getSlot() == AccessorySlot.SHOULDER && player.getSkin().model() == PlayerSkin.Model.SLIM) {
                // Slim arm is 3px wide instead of 4 -> shift horizontal offset accordingly.
                ox += ox < 0.0f ? (1.0f / 32.0f) : -(1.0f / 32.0f);
            }
            // The offset is applied before the X, Y, Z rotations, so they pivot around the offset
            // point, and each axis with a zero angle is skipped.
            poseStack.translate(ox, oy, oz);

            // rotation (optional)
            if (def.getRotationX() != 0f) poseStack.mulPose(Axis.XP.rotationDegrees(def.getRotationX()));
            if (def.getRotationY() != 0f) poseStack.mulPose(Axis.YP.rotationDegrees(def.getRotationY()));
            if (def.getRotationZ() != 0f) poseStack.mulPose(Axis.ZP.rotationDegrees(def.getRotationZ()));

            // flapping animation for wings
            if (def.getSlot() == AccessorySlot.WINGS) {
                // Swings ±6 degrees about Y with a period of 2π/0.12 ≈ 52 ticks, about 2.6 s.
                float flap = (float) Math.sin(ageInTicks * 0.12f) * 6f;
                poseStack.mulPose(Axis.YP.rotationDegrees(flap));
            }
            // sway for tail
            else if (def.getSlot() == AccessorySlot.TAIL) {
                // Sways ±8 degrees with a period of about 63 ticks.
                float sway = (float) Math.sin(ageInTicks * 0.10f) * 8f;
                poseStack.mulPose(Axis.YP.rotationDegrees(sway));
            }
            // aura: gentle bob + slow spin at head
            else if (def.getSlot() == AccessorySlot.AURA) {
                // Bobs ±0.04 units and spins 2 degrees per tick, one full turn every 180 ticks (9
                // s).
                float bob = (float) Math.sin(ageInTicks * 0.10f) * 0.04f;
                poseStack.translate(0f, bob, 0f);
                poseStack.mulPose(Axis.YP.rotationDegrees(ageInTicks * 2f));
            }

            // apply scale
            float sc = def.getScale();
            // Auto-fit multiplies the scale by targetSize/16: scale 1 with targetSize 8 becomes
            // 0.5; a non-positive targetSize leaves the scale unchanged.
            if (def.isAutoFit() && def.getTargetSize() > 0.0f) {
                float norm = def.getTargetSize() / 16.0f; // target size relative to 16 units
                sc *= norm;
            }
            poseStack.scale(sc, sc, sc);

            // render model
            float animTime = ageInTicks / 20.0f;
            // animTime is ageInTicks/20, which is seconds at 20 ticks per second, passed along
            // with the eased blends.
            AccessoryModelLoader.renderAccessory(poseStack, buffer, packedLight, def, animTime, walkBlend, turnBlend);

            // Undoes this accessory's bone, offset, rotation and scale, so the next accessory
            // starts from the layer's incoming pose.
            poseStack.popPose();
        }
    }
}
