// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundEngine: only the mixin target.
package net.minecraft.client.sounds;

public class SoundEngine {
}
