package com.pelviria.mixin;

import com.pelviria.MdConfig;

import java.util.Locale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In streamer mode, forces Xaero's {@code InfoDisplay.getEffectiveState} to FALSE for any
 * minimap info display whose id contains "coord". Other info displays are unaffected.
 */
@Pseudo
@Mixin(targets = "xaero.hud.minimap.info.InfoDisplay", remap = false)
public abstract class XaeroInfoDisplayMixin {

    @Shadow
    public abstract String getId();

    /**
     * require = 0 means nothing fails if Xaero's minimap is not installed.
     */
    @Inject(method = "getEffectiveState",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void pelviria$hideMinimapCoords(CallbackInfoReturnable<Object> cir) {
        if (!MdConfig.streamerModeEnabled()) {
            return;
        }
        String id = getId();
        // Any id containing "coord", ignoring case, is hidden. This covers every coordinate
        // display whatever its exact id.
        if (id != null && id.toLowerCase(Locale.ROOT).contains("coord")) {
            cir.setReturnValue(Boolean.FALSE);
        }
    }
}
