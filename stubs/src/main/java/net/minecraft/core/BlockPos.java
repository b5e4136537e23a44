// Stand-in for Minecraft 1.21.1's net.minecraft.core.BlockPos: only what the mod calls.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int distManhattan(BlockPos o) {
        return Math.abs(getX - o.getX) + Math.abs(getY - o.getY) + Math.abs(getZ - o.getZ);
    }
}
