/*
 * Checks client behaviour that the mod's mixins change: masking in the chat box, the way back from
 * a disconnect, reduced debug info in streamer mode, the seeded server list, and tab-list badges
 * and heads. All tests share the one client from TestClient. Tests that need a world call join
 * first, which gives a fresh level, connection and player.
 */
package com.pelviria.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.pelviria.BadgeState;
import com.pelviria.MdConfig;
import com.pelviria.TestClient;
import com.pelviria.plus.PlusState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.DisconnectionDetails;

/** The client mixins as the stand-in loader applies them to the game's classes. */
class ClientMixinsTest {
    /**
     * Opens a chat screen holding the given text and returns every string it drew, since the input
     * field's displayed text is among them.
     */
    private static List<String> chatBox(String text) {
        TestClient.get().setScreen(new ChatScreen(text));
        return TestClient.draw().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void theChatBoxMasksWhatFollowsAlogin() {
        TestClient.join();
        // Only the alogin command is masked: each character after the command word becomes an
        // asterisk and spaces stay, so "my secret" shows as "** ******". The msg command is drawn
        // exactly as typed.
        assertTrue(chatBox("/alogin my secret").contains("/alogin ** ******"));
        assertTrue(chatBox("/msg my secret").contains("/msg my secret"));
    }

    @Test
    void aDisconnectFromTheServerListLeadsBackToTitle() {
        Minecraft mc = TestClient.get();
        mc.setScreen(new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), Component.literal("Lost"),
                new DisconnectionDetails(Component.literal("Timed out")), Component.translatable("gui.back")));
        // The button is found by its drawn text, here the raw key gui.toTitle. The assertion then
        // requires the title screen, not the server-list screen the disconnect was built with as
        // its parent.
        TestClient.click("gui.toTitle");
        assertInstanceOf(TitleScreen.class, mc.screen);
    }

    @Test
    void streamerModeReducesF3() {
        Minecraft mc = TestClient.get();
        MdConfig.setStreamerModeEnabled(true);
        // showOnlyReducedInfo follows the streamer mode setting in both directions, so turning the
        // setting off restores full F3 info.
        assertTrue(mc.showOnlyReducedInfo());
        MdConfig.setStreamerModeEnabled(false);
        assertFalse(mc.showOnlyReducedInfo());
    }

    @Test
    void theServerListStartsWithTheCommunityServer() {
        // Loading a fresh server list must give exactly one entry, the community server, at index
        // 0.
        ServerList list = new ServerList(TestClient.get());
        list.load();
        assertEquals("community.example", list.get(0).ip);
        assertEquals(1, list.size());
    }

    @Test
    void theTabListBadgesNamesAndShowsHeadsOnlyAfterHello() {
        TestClient.join();
        UUID ultimate = UUID.randomUUID(), plain = UUID.randomUUID();
        // Both tab entries go straight into the connection's player info map, and the server marks
        // only the first as ultimate.
        TestClient.get().getConnection().playerInfo.put(ultimate, new PlayerInfo(new GameProfile(ultimate, "TabUlt"), 0));
        TestClient.get().getConnection().playerInfo.put(plain, new PlayerInfo(new GameProfile(plain, "TabPlain"), 0));
        PlusState.updateUltimateFromServer(List.of(ultimate));
        GuiGraphics before = new GuiGraphics(TestClient.get());
        new PlayerTabOverlay().render(before, 854);
        assertTrue(before.strings.stream().anyMatch(t -> t.text().equals("TabPlain")));
        // Before the hello, names are drawn with no prefix and no head textures are drawn.
        assertTrue(before.textures.isEmpty());

        BadgeState.markHelloReceived();
        GuiGraphics after = new GuiGraphics(TestClient.get());
        new PlayerTabOverlay().render(after, 854);
        List<String> names = after.strings.stream().map(GuiGraphics.Text::text).toList();
        // After the hello, each name gets a prefix character by tier, one for ultimate and another
        // for the rest. One head texture is drawn per entry, two here.
        assertTrue(names.contains("\uE003TabUlt") && names.contains("\uE001TabPlain"), names.toString());
        assertEquals(2, after.textures.size());
    }
}
