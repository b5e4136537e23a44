package com.pelviria;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Звуки UI аддона, зарегистрированные через DeferredRegister как
 * variable-range события.
 */
public final class MdSounds {
	/**
	 * Registered under the same "pelviria" namespace as the sound locations below; this register
	 * still has to be attached to the mod event bus.
	 */
	public static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(Registries.SOUND_EVENT, "pelviria");

	public static final Supplier<SoundEvent> UI_CLICK = register("ui_click");
	public static final Supplier<SoundEvent> UI_HOVER = register("ui_hover");
	public static final Supplier<SoundEvent> UI_OPEN = register("ui_open");
	public static final Supplier<SoundEvent> UI_CLOSE = register("ui_close");
	public static final Supplier<SoundEvent> QUEST_TASK = register("quest_task");
	public static final Supplier<SoundEvent> QUEST_COMPLETE = register("quest_complete");

	/**
	 * Variable-range events have no fixed distance. The returned supplier can only be resolved
	 * after registration has finished.
	 */
	private static Supplier<SoundEvent> register(String name) {
		return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
				ResourceLocation.fromNamespaceAndPath("pelviria", name)));
	}

	private MdSounds() {
	}
}
