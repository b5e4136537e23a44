// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundEngine: the volume a sound plays at; nothing is heard here.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    /** Full volume: no sound categories or options here. */
    private float calculateVolume(SoundInstance sound) { return 1.0F; }
}
