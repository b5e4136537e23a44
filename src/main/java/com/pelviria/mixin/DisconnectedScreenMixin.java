/*
 * After the disconnect screen's four-argument constructor finishes, this replaces a multiplayer
 * server list parent with a new title screen and relabels the return button to match, so leaving
 * the screen goes to the title menu.
 */
package com.pelviria.mixin;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenMixin {
    @Shadow @Final @Mutable
    private Screen parent;

    @Shadow @Final @Mutable
    private Component buttonText;

    @Inject(
            method = "<init>(Lnet/minecraft/client/gui/screens/Screen;Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/DisconnectionDetails;Lnet/minecraft/network/chat/Component;)V",
            at = @At("RETURN")
    )
    private void pelviria$redirectParentToTitle(CallbackInfo ci) {
        // Any other parent screen is left unchanged.
        if (parent instanceof JoinMultiplayerScreen) {
            parent = new TitleScreen();
            buttonText = Component.translatable("gui.toTitle");
        }
    }
}
