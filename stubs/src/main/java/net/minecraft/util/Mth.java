// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth: only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
}
