// Stand-in for Minecraft 1.21.1's net.minecraft.core.RegistrationInfo: only what the mod calls.
package net.minecraft.core;

public record RegistrationInfo(boolean builtIn) {
    public static final RegistrationInfo BUILT_IN = new RegistrationInfo(true);
}
