// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth: only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    /** Degrees into -180..180. */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** The shorter way round from start to end. */
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
}
