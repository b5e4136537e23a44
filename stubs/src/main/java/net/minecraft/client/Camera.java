// Stand-in for Minecraft 1.21.1's net.minecraft.client.Camera: where the view is, at the entity's eyes or backed off behind it.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

public class Camera {
    private boolean detached;
    private double x, y, z;
    private float yRot, xRot;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        setPosition(Mth.lerp(partialTick, entity.xo, entity.getX()), Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        // mirrored is ignored; Minecraft turns the view around for the front-facing mode before
        // backing off.
        if (detached) move(-getMaxZoom(4.0F), 0.0F, 0.0F);
    }

    public boolean isDetached() { return detached; }

    public double[] getPosition() { return new double[] {x, y, z}; }

    protected void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** How far the camera may back off; no blocks stand in the way here. */
    protected float getMaxZoom(float distance) { return distance; }

    /** Moves along the view: forward, up, left. */
    protected void move(float forward, float up, float left) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        setPosition(x - Math.sin(yaw) * Math.cos(pitch) * forward + Math.cos(yaw) * left, y - Math.sin(pitch) * forward + up,
                z + Math.cos(yaw) * Math.cos(pitch) * forward + Math.sin(yaw) * left);
    }
}
