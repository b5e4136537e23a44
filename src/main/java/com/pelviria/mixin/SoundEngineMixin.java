/*
 * Multiplies the volume the sound engine computed by the configured Etched radio level, clamped to
 * 0–1, but only for sounds judged to be Etched. A sound counts if its class name contains "etched"
 * in any case, or if its location's namespace is exactly etched.
 */
package com.pelviria.mixin;

import com.pelviria.MdConfig;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Scales Etched sound volume using the config slider. */
@Mixin(value = SoundEngine.class, remap = false)
public abstract class SoundEngineMixin {

    @Inject(method = "calculateVolume(Lnet/minecraft/client/resources/sounds/SoundInstance;)F", at = @At("RETURN"), cancellable = true)
    private void pelviria$scaleEtchedRadioVolume(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        if (sound == null) {
            return;
        }
        float radioVolume = MdConfig.etchedRadioVolume();
        // At 0.999 or above the slider counts as full volume, and the computed value is kept.
        // Example: a slider of 0.5 and a computed 0.8 give 0.4.
        if (radioVolume >= 0.999F || !pelviria$isEtchedSound(sound)) {
            return;
        }
        // Clamping means a negative setting gives silence rather than a negative volume, and a
        // value above 1 cannot boost.
        float scaled = cir.getReturnValueF() * Math.max(0.0F, Math.min(1.0F, radioVolume));
        cir.setReturnValue(scaled);
    }

    @Unique
    private static boolean pelviria$isEtchedSound(SoundInstance sound) {
        // The class-name check also catches sounds whose location uses a namespace other than
        // etched.
        if (sound.getClass().getName().toLowerCase(Locale.ROOT).contains("etched")) {
            return true;
        }
        ResourceLocation id = sound.getLocation();
        return id != null && "etched".equals(id.getNamespace());
    }
}
