// Stand-in for Minecraft 1.21.1's net.minecraft.world.flag.FeatureFlagSet: the features a registered thing needs.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {}
}
