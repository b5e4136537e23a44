package com.pelviria.mixin;

import com.pelviria.MdConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In streamer mode, makes Xaero's {@code getEffective(option)} report the world-map
 * COORDINATES option as off. Other Xaero options pass through.
 */
@Pseudo
@Mixin(targets = "xaero.lib.client.config.ClientConfigManager", remap = false)
public abstract class XaeroClientConfigMixin {

    /** Lazily-resolved Xaero option, looked up by reflection once. */
    @Unique
    private static boolean pelviria$lookedUp = false;
    /**
     * Stays null after a failed lookup. pelviria$lookedUp stops any retry for the rest of the
     * session.
     */
    @Unique
    private static Object pelviria$worldMapCoordsOption = null;

    @Unique
    private static Object pelviria$getWorldMapCoordsOption() {
        // The flag is set before the reflection call, so a failure is tried only once. This is not
        // synchronised.
        if (!pelviria$lookedUp) {
            pelviria$lookedUp = true;
            try {
                // Loaded by name so that this class works without Xaero's world map. Any failure
                // here leaves the option null.
                Class<?> cls = Class.forName("xaero.map.common.config.option.WorldMapProfiledConfigOptions");
                pelviria$worldMapCoordsOption = cls.getField("COORDINATES").get(null);
            } catch (Throwable ignored) {
                // Xaero's map mod (or the option) isn't present — nothing to gate.
            }
        }
        return pelviria$worldMapCoordsOption;
    }

    @Inject(method = "getEffective(Lxaero/lib/common/config/option/ConfigOption;)Ljava/lang/Object;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void pelviria$hideWorldMapCoords(
            @Coerce Object option,
            CallbackInfoReturnable<Object> cir) {
        if (!MdConfig.streamerModeEnabled()) {
            return;
        }
        if (option == null) {
            return;
        }
        Object coordsOpt = pelviria$getWorldMapCoordsOption();
        // Compared by reference against the static COORDINATES field, so only that option instance
        // is forced off.
        if (coordsOpt != null && option == coordsOpt) {
            cir.setReturnValue(Boolean.FALSE);
        }
    }
}
