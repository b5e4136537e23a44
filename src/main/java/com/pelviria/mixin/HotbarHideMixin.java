/*
 * Decides on every hotbar draw, based on the screen open at that moment; with no screen open, or
 * any other screen, the hotbar renders as normal.
 */
package com.pelviria.mixin;

import com.pelviria.HideableChatScreen;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the vanilla hotbar while a HideableChatScreen or the pause
 * screen is open.
 */
@Mixin(Gui.class)
public abstract class HotbarHideMixin {
    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true)
    private void pelviria$hideHotbarUnderMenus(GuiGraphics gui, DeltaTracker delta, CallbackInfo ci) {
        // Null when no screen is open, which fails both instanceof checks.
        Screen screen = Minecraft.getInstance().screen;
        if (screen instanceof HideableChatScreen || screen instanceof PauseScreen) {
            // Cancelling at the head skips the whole hotbar draw for that frame.
            ci.cancel();
        }
    }
}
