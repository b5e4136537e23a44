/*
 * Turns the vanilla camera into an orbit or free camera while SpectatorCameraHandler reports
 * spectating another player. The argument hook at the head of setup forces vanilla down its
 * detached path, and the tail hook then overwrites the position and rotation vanilla computed. In
 * free-cam mode the camera sits at the handler's interpolated coordinates; otherwise it centres on
 * the target's eyes and backs off by the handler's distance, shortened by getMaxZoom. Rotation
 * comes from the local player's view in both modes.
 */
package com.pelviria.mixin;

import com.pelviria.SpectatorCameraHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void setPosition(double x, double y, double z);

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Shadow
    protected abstract float getMaxZoom(float desiredDistance);

    @Shadow
    protected abstract void move(float dx, float dy, float dz);

    /**
     * With argsOnly, ordinal 0 picks setup's first boolean parameter, the detached flag; returning
     * true makes vanilla take its third-person path.
     */
    @ModifyVariable(method = "setup", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean pelviria$forceDetachedWhenSpectating(boolean detached) {
        // Always use detached camera when spectating other players.
        if (SpectatorCameraHandler.isSpectatingOther()) {
            return true;
        }
        return detached;
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void pelviria$orbitCamera(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick, CallbackInfo ci) {
        if (!SpectatorCameraHandler.isSpectatingOther()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // Keeps the shadowed field true regardless of what vanilla assigned to it during setup.
        this.detached = true;

        if (SpectatorCameraHandler.isFreeCam()) {
            // Interpolates between the previous and current tick positions. Example: previous X
            // 10, current X 14 and partialTick 0.25 give 11.
            double camX = Mth.lerp(partialTick, SpectatorCameraHandler.getPrevFreeCamX(), SpectatorCameraHandler.getFreeCamX());
            double camY = Mth.lerp(partialTick, SpectatorCameraHandler.getPrevFreeCamY(), SpectatorCameraHandler.getFreeCamY());
            double camZ = Mth.lerp(partialTick, SpectatorCameraHandler.getPrevFreeCamZ(), SpectatorCameraHandler.getFreeCamZ());
            setPosition(camX, camY, camZ);
            setRotation(mc.player.getViewYRot(partialTick), mc.player.getViewXRot(partialTick));
            return;
        }

        Entity target = SpectatorCameraHandler.getTargetEntity();
        if (target == null) {
            // Falls back to the entity passed to setup when the handler has no target.
            target = entity;
        }

        if (target == null) {
            return;
        }

        // Calculate position with interpolation for smooth movement
        double eyeHeight = target.getEyeHeight();
        double eyeX = Mth.lerp(partialTick, target.xo, target.getX());
        // Eye height is added to the interpolated feet position.
        double eyeY = Mth.lerp(partialTick, target.yo, target.getY()) + eyeHeight;
        double eyeZ = Mth.lerp(partialTick, target.zo, target.getZ());

        setPosition(eyeX, eyeY, eyeZ);

        // Rotation follows the local player's view, not the target's.
        float yaw = mc.player.getViewYRot(partialTick);
        float pitch = mc.player.getViewXRot(partialTick);
        setRotation(yaw, pitch);

        float desiredDistance = SpectatorCameraHandler.getCurrentDistance();
        // getMaxZoom can return less than the desired distance so the camera stops in front of
        // obstructing blocks.
        float actualDistance = getMaxZoom(desiredDistance);

        // Translate backwards along the calculated rotation ray
        move(-actualDistance, 0.0F, 0.0F);
    }
}
