// Stand-in for Minecraft 1.21.1's net.minecraft.world.flag.FeatureFlags: only what the mod names.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();

    private FeatureFlags() {}
}
