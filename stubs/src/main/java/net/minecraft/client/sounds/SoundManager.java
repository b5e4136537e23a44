// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager: plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public void play(SoundInstance sound) { }

    /**
     * Volume changes are ignored too.
     */
    public void updateSourceVolume(SoundSource source, float volume) { }

    public void reload() { }
}
