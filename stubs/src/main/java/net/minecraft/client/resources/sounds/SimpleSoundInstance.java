// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    private SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    /**
     * Pitch is ignored here; Minecraft plays at that pitch, at volume 0.25.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.getLocation());
    }

    @Override
    public ResourceLocation getLocation() { return location; }
}
