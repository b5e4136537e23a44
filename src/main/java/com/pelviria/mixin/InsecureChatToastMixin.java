package com.pelviria.mixin;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses the vanilla insecure chat warning toast.
 *
 * Strategy: set {@code seenInsecureChatWarning} at the start of {@code handleLogin},
 * so vanilla treats the warning as already shown.
 */
@Mixin(ClientPacketListener.class)
public abstract class InsecureChatToastMixin {

    /** Shadow the private boolean field that gates the insecure-chat toast. */
    @Shadow
    private boolean seenInsecureChatWarning;

    /**
     * Pre-arm the field at the very start of {@code handleLogin}.
     */
    @Inject(method = "handleLogin", at = @At("HEAD"))
    private void pelviria$suppressInsecureChatToast(ClientboundLoginPacket packet, CallbackInfo ci) {
        // Set at HEAD so the flag is already true when vanilla checks it later in handleLogin.
        this.seenInsecureChatWarning = true;
    }

}
