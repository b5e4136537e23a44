// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity implements CommandSource {
    public int tickCount;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid;
    private Level level;
    public double xo, yo, zo;
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public int getId() { return id; }

    /** The id the server gave this entity. */
    public void setId(int id) { this.id = id; }

    /**
     * Always false here; the game reads the invisible flag.
     */
    public boolean isInvisible() { return false; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Fixed at 1.62 here; the game derives it from size and pose.
     */
    public float getEyeHeight() { return 1.62f; }

    public double getEyeY() { return y + getEyeHeight(); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public float getViewYRot(float partialTick) { return yRot; }

    public float getViewXRot(float partialTick) { return xRot; }

    /**
     * Ignored here; the game stores the motion.
     */
    public void setDeltaMovement(double x, double y, double z) {}

    public boolean isSpectator() { return false; }

    public String getStringUUID() { return uuid.toString(); }

    public abstract Component getName();

    public MinecraftServer getServer() { return null; }

    @Override
    public void sendSystemMessage(Component message) {}
}
