package com.pelviria.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import com.mojang.authlib.GameProfile;
import com.pelviria.TestServer;
import com.pelviria.plus.PlusManager;

import net.minecraft.network.chat.Component;

/** The stand-in loader applies no mixins, so the handler is called as the mixin runtime would at canPlayerLogin's return. */
class PlayerListMixinTest {
    private static Component login(GameProfile profile, Component vanilla) throws Exception {
        Method m = PlayerListMixin.class.getDeclaredMethod("pelviria$allowUltimateReservedSlot",
                SocketAddress.class, GameProfile.class, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<Component> cir = new CallbackInfoReturnable<>("canPlayerLogin", true, vanilla);
        m.invoke(new PlayerListMixin() {}, new InetSocketAddress(0), profile, cir);
        return cir.getReturnValue();
    }

    @Test
    void onlyUltimateGetsPastAFullServer() throws Exception {
        TestServer.get();
        GameProfile ultimate = new GameProfile(UUID.randomUUID(), "FullUlt"), plus = new GameProfile(UUID.randomUUID(), "FullPlus");
        PlusManager.grantMillis(ultimate.getId(), "FullUlt", 0, "ultimate");
        PlusManager.grantMillis(plus.getId(), "FullPlus", 0, "plus");
        Component full = Component.translatable("multiplayer.disconnect.server_full");
        assertNull(login(ultimate, full));
        assertSame(full, login(plus, full));
        Component banned = Component.translatable("multiplayer.disconnect.banned");
        assertSame(banned, login(ultimate, banned));
        PlusManager.revoke(ultimate.getId());
        PlusManager.revoke(plus.getId());
    }
}
