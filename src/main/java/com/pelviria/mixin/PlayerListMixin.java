/*
 * Runs after the server's login check and, when that check refused a player only because the
 * server is full, clears the refusal for a profile that PlusManager reports as ULTIMATE. Any other
 * refusal reason, and every refusal for other players, stands unchanged.
 */
package com.pelviria.mixin;

import com.pelviria.plus.PlusManager;
import com.mojang.authlib.GameProfile;

import java.net.SocketAddress;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets ULTIMATE players join even when the server reports it is full. */
@Mixin(value = PlayerList.class, remap = false)
public abstract class PlayerListMixin {

    @Inject(method = "canPlayerLogin(Ljava/net/SocketAddress;Lcom/mojang/authlib/GameProfile;)Lnet/minecraft/network/chat/Component;",
            at = @At("RETURN"), cancellable = true)
    private void pelviria$allowUltimateReservedSlot(SocketAddress address, GameProfile profile,
                                                     CallbackInfoReturnable<Component> cir) {
        Component returnValue = cir.getReturnValue();
        // A null result already means the login is allowed, so there is nothing to override; a
        // missing profile or id leaves no UUID to look up.
        if (returnValue == null || profile == null || profile.getId() == null) {
            return;
        }
        if (returnValue.getContents() instanceof TranslatableContents translatable
                && "multiplayer.disconnect.server_full".equals(translatable.getKey())
                && PlusManager.hasUltimate(profile.getId())) {
            // Returning null turns the full-server refusal into an acceptance.
            cir.setReturnValue(null);
        }
    }
}
