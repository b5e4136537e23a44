// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager: plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) { }
}
