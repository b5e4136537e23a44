/*
 * Checks the mod's login gate on a player list with zero slots: an ultimate subscriber is let in,
 * while a plus subscriber is refused with the standard server-full message.
 */
package com.pelviria.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.pelviria.TestServer;
import com.pelviria.plus.PlusManager;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.players.PlayerList;

/** The game asks canPlayerLogin before each join; the mixin is applied to PlayerList by the stand-in loader. */
class PlayerListMixinTest {
    @Test
    void onlyUltimateGetsPastAFullServer() {
        // With a capacity of 0 the list counts as full for every login, so any admission has to
        // come from the mixin.
        PlayerList full = new PlayerList(TestServer.get(), 0);
        GameProfile ultimate = new GameProfile(UUID.randomUUID(), "FullUlt"), plus = new GameProfile(UUID.randomUUID(), "FullPlus");
        // Both grants go into the shared static subscription store, so they are revoked at the end
        // to keep them out of other tests.
        PlusManager.grantMillis(ultimate.getId(), "FullUlt", 0, "ultimate");
        PlusManager.grantMillis(plus.getId(), "FullPlus", 0, "plus");
        // A null result from canPlayerLogin means the login is allowed.
        assertNull(full.canPlayerLogin(new InetSocketAddress(0), ultimate));
        TranslatableContents refused = (TranslatableContents) full.canPlayerLogin(new InetSocketAddress(0), plus).getContents();
        assertEquals("multiplayer.disconnect.server_full", refused.getKey());
        PlusManager.revoke(ultimate.getId());
        PlusManager.revoke(plus.getId());
    }
}
