// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents: only the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = create("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = create("entity.player.levelup");
    /**
     * A direct holder here, unlike the game's registered reference holder.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(create("ui.button.click"));

    private SoundEvents() {}

    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
