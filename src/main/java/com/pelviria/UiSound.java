package com.pelviria;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

/**
 * Single entry point for UI feedback sounds — tab clicks, menu open/close, button clicks, hover blips,
 * quest progress cues.
 *
 * Every method routes through the custom SoundEvents in {@link MdSounds} (UI_CLICK / UI_HOVER / UI_OPEN /
 * UI_CLOSE / QUEST_TASK / QUEST_COMPLETE), played as UI sounds at pitch 1.0. Failures while playing are
 * swallowed.
 *
 * {@link #tab()} plays a click immediately and schedules another one through two nested
 * {@code execute(...)} calls on the client.
 */
public final class UiSound {
    private UiSound() {}

    /** Generic button click. */
    public static void click() {
        play(MdSounds.UI_CLICK.get());
    }

    /** Hover blip. */
    public static void hover() {
        play(MdSounds.UI_HOVER.get());
    }

    /** Menu / panel open sound. Fires immediately. */
    public static void open() {
        play(MdSounds.UI_OPEN.get());
    }

    /** Menu / panel close sound. Fires immediately. */
    public static void close() {
        play(MdSounds.UI_CLOSE.get());
    }

    /**
     * Tab-switch click. Plays one click right away and a second one after two nested
     * client {@code execute} calls.
     */
    public static void tab() {
        // The first click plays at once, on the calling thread.
        play(MdSounds.UI_CLICK.get());
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                // Nested execute calls queue the second click behind the outer task on the client
                // executor, so it plays later than the first rather than alongside it.
                mc.execute(() -> mc.execute(() -> play(MdSounds.UI_CLICK.get())));
            }
        } catch (Throwable ignored) { }
    }

    /** Quest task advanced. */
    public static void taskComplete() {
        play(MdSounds.QUEST_TASK.get());
    }

    /** Quest completed in full. */
    public static void questComplete() {
        play(MdSounds.QUEST_COMPLETE.get());
    }

    /**
     * Every UI sound plays at pitch 1.0; a missing client or sound manager returns silently.
     */
    private static void play(SoundEvent sound) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.getSoundManager() == null) return;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
        } catch (Throwable ignored) { }
    }
}
