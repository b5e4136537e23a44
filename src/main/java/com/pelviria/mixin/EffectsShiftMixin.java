package com.pelviria.mixin;

import com.pelviria.BadgeState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class EffectsShiftMixin {
    /** Extra pixels to push the effects list down once the server hello was received. */
    private static final int SHIFT_Y = 14;

    @Inject(method = "renderEffects", at = @At("HEAD"))
    private void pelviria$shiftEffectsDown(GuiGraphics gui, DeltaTracker delta, CallbackInfo ci) {
        // The push and pop checks must agree; if the flag changes mid-render, the pose stack
        // becomes unbalanced.
        if (!BadgeState.helloReceived()) {
            return;
        }
        // Pushed so that the translation applies only to the effects and is removed at every RETURN,
        // the early one included.
        gui.pose().pushPose();
        gui.pose().translate(0.0F, SHIFT_Y, 0.0F);
    }

    @Inject(method = "renderEffects", at = @At("RETURN"))
    private void pelviria$popEffectsShift(GuiGraphics gui, DeltaTracker delta, CallbackInfo ci) {
        if (!BadgeState.helloReceived()) {
            return;
        }
        gui.pose().popPose();
    }
}
