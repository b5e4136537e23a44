package com.pelviria.mixin;

import com.pelviria.MdConfig;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces the reduced F3 debug display while streamer mode is enabled.
 */
@Mixin(Minecraft.class)
public abstract class DebugF3Mixin {
    @Inject(method = "showOnlyReducedInfo", at = @At(value = "HEAD"), cancellable = true)
    private void pelviria$forceReducedF3InStreamerMode(CallbackInfoReturnable<Boolean> cir) {
        // Vanilla's own setting still applies when streamer mode is off.
        if (MdConfig.streamerModeEnabled()) {
            cir.setReturnValue(true); // true = reduced F3 details
        }
    }
}
