/*
 * Drives the accessory shop screen on the test client. The shop is opened by key, from the vanilla
 * pause screen and from the mod's own pause screen. A click on an entry previews it, and the
 * action button sends a BuyAccessoryPacket instead of equipping locally. The test plays the server
 * by toggling the store and delivering a SyncAccessoriesPacket, which the client applies on its
 * next tick. Other tests check the shop-off notice and that the preview is drawn in place of the
 * equipped accessory. TestClient.click returns the texts shown after the click, and the assertions
 * search them.
 */
package com.gallerel.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.AccessoryDefinition;
import com.gallerel.accessory.AccessorySlot;
import com.gallerel.accessory.PlayerAccessoryStorage;
import com.gallerel.client.KeyHandler;
import com.gallerel.network.BuyAccessoryPacket;
import com.gallerel.network.SyncAccessoriesPacket;
import com.pelviria.BadgeState;
import com.pelviria.PauseMenuHook;
import com.pelviria.TestClient;
import com.pelviria.TestServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;

class AccessoryShopScreenTest {
    /**
     * The definition is added with putDefinition instead of a pack file, so these tests write
     * nothing for it.
     */
    private static final AccessoryDefinition HALO = new AccessoryDefinition("shop_test_halo", "Тестовый нимб",
            AccessorySlot.AURA, 0, "Светится над головой", "shop_test_halo.bbmodel", "",
            1f, 0, 0, 0, 0, 0, 0, 0xFFFFEE88);

    @Test
    void keyOpensTheShopInAWorldOncePerPress() {
        Minecraft mc = TestClient.get();
        // Without a player in a world the shop key must open nothing.
        mc.setScreen(null);
        mc.player = null;
        KeyHandler.openShop();
        assertNull(mc.screen, "no player in a world");

        TestClient.join();
        // A real key press goes through the key mapping, and the extra tick below shows the press
        // is used up after one opening.
        TestClient.press(GLFW.GLFW_KEY_O);
        assertInstanceOf(AccessoryShopScreen.class, mc.screen);
        mc.setScreen(null);
        mc.tick();
        assertNull(mc.screen, "one press opens the shop once");

        // While another screen is open the key must leave it in place.
        PauseScreen other = new PauseScreen(true);
        mc.setScreen(other);
        TestClient.press(GLFW.GLFW_KEY_O);
        mc.tick();
        assertSame(other, mc.screen);
    }

    @Test
    void vanillaPauseButtonAndPauseMenuItemOpenTheShop() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        mc.setScreen(new PauseScreen(true));
        // Finds the button the mod adds to the vanilla pause screen by its label.
        Button shop = (Button) mc.screen.children().stream()
                .filter(b -> ((Button) b).getMessage().getString().equals("Аксессуары")).findFirst().orElseThrow();
        shop.onPress();
        assertInstanceOf(AccessoryShopScreen.class, mc.screen);

        // Once the hello has been received, opening a PauseScreen is expected to show
        // MdPauseScreen instead.
        BadgeState.markHelloReceived();
        mc.setScreen(new PauseScreen(true));
        assertInstanceOf(PauseMenuHook.MdPauseScreen.class, mc.screen);
        for (int i = 0; i < 30; i++) mc.tick();
        TestClient.click("Аксессуары");
        assertInstanceOf(AccessoryShopScreen.class, mc.screen);
    }

    @Test
    void choosingPreviewsAndTheActionEquipsThroughTheServer() {
        Minecraft mc = TestClient.get();
        LocalPlayer player = TestClient.join();
        AccessoryConfig.putDefinition(HALO);
        KeyHandler.openShop();
        TestClient.click("Тестовый нимб");
        // Choosing an entry only previews it.
        assertSame(HALO, AccessoryShopScreen.getPreviewAccessory());

        List<String> shown = TestClient.click("Надеть");
        // After the click the page shows the slot name, the description and the price text.
        assertTrue(shown.containsAll(List.of("Аура", "Светится над головой", "Бесплатно")));
        List<BuyAccessoryPacket> sent = mc.getConnection().sent.stream()
                .filter(BuyAccessoryPacket.class::isInstance).map(BuyAccessoryPacket.class::cast).toList();
        // Exactly one packet with the accessory id is sent, and equipping is left to the server.
        assertEquals(List.of(new BuyAccessoryPacket("shop_test_halo")), sent);

        // The server toggles the accessory and answers; the client applies it on its next tick.
        SyncAccessoriesPacket sync = new SyncAccessoriesPacket(player.getUUID(),
                PlayerAccessoryStorage.toggleEquip(player.getUUID(), sent.get(0).accessoryId()));
        mc.getConnection().receive(sync);
        mc.tick();
        // After the sync the button reads Снять and the entry shows as equipped.
        assertTrue(TestClient.click("Снять").contains("Надето"));
    }

    @Test
    void shopOffSaysSoAndSendsNothing() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        AccessoryConfig.putDefinition(HALO);
        // The flag is set back in finally so later tests find the shop open.
        AccessoryConfig.setShopEnabledLocal(false);
        try {
            KeyHandler.openShop();
            TestClient.click("Тестовый нимб");
            assertTrue(TestClient.click("Надеть").contains("Магазин временно отключен"));
            assertTrue(mc.getConnection().sent.stream().noneMatch(BuyAccessoryPacket.class::isInstance));
        } finally {
            AccessoryConfig.setShopEnabledLocal(true);
        }
    }

    /** The vertices one frame of the open shop draws, the player's body aside. */
    private static int vertices() {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = new GuiGraphics(mc);
        mc.screen.render(g, -1, -1, 0);
        // Only vertices outside the skin buffer are counted, which leaves the accessories.
        return TestClient.verticesBesideSkin(g.bufferSource(), mc.player);
    }

    @Test
    void thePreviewIsDrawnOnThePlayerInPlaceOfTheEquippedOne() throws Exception {
        Minecraft mc = TestClient.get();
        LocalPlayer player = TestClient.join();
        Path models = Files.createDirectories(TestServer.GAME_DIR.resolve("config/accessories/models"));
        String face = "{\"uv\": [0, 0, 4, 4]}";
        // Model one has one face, so 4 vertices; model two below has two faces, so 8, and the
        // count shows which model was drawn.
        Files.writeString(models.resolve("shop_test_one.json"), "{\"elements\": [{\"from\": [0, 0, 0], \"to\": [4, 4, 4], \"faces\": {\"up\": " + face + "}}]}");
        Files.writeString(models.resolve("shop_test_two.json"), "{\"elements\": [{\"from\": [0, 0, 0], \"to\": [4, 4, 4], \"faces\": {\"up\": " + face + ", \"down\": " + face + "}}]}");
        AccessoryConfig.load();
        for (String id : new String[] {"shop_test_one", "shop_test_two"}) {
            // substring(10) drops shop_test_, which gives the names Кольцо one and Кольцо two.
            AccessoryConfig.putDefinition(new AccessoryDefinition(id, "Кольцо " + id.substring(10), AccessorySlot.AURA, 0, "",
                    id + ".json", "", 1f, 0, 0, 0, 0, 0, 0, 0xFFFFFFFF));
        }
        mc.getConnection().receive(new SyncAccessoriesPacket(player.getUUID(), List.of("shop_test_one")));
        mc.tick();
        KeyHandler.openShop();
        assertEquals(4, vertices(), "the equipped one");
        TestClient.click("Кольцо two");
        // The count is 8 and not 12, so the preview takes the equipped ring's place instead of
        // adding to it.
        assertEquals(8, vertices(), "the preview in its place");
    }
}
