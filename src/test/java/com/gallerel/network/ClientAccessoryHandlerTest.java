/*
 * Feeds server packets to the test client and checks its accessory state. A SyncCatalogPacket
 * replaces the whole client catalog and sets the shop flag on the next tick. The finally block
 * sends the saved catalog back so the defaults return. A model that is not on disk is requested
 * from the server once, however often getModel asks. A SendModelPacket writes its bytes into the
 * models folder, but not when the name would leave it.
 */
package com.gallerel.network;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.client.render.AccessoryModelLoader;
import com.pelviria.TestClient;
import com.pelviria.TestServer;

import net.minecraft.client.Minecraft;

class ClientAccessoryHandlerTest {
    private static final Path MODELS = TestServer.GAME_DIR.resolve("config/accessories/models");

    @Test
    void catalogAndShopFlagFromTheServer() {
        Minecraft mc = TestClient.get();
        TestClient.join();
        String catalog = AccessoryConfig.getRawJson();
        try {
            // The synced catalog holds one entry and no angel_wings, so the assertions show that
            // it replaced the old catalog instead of merging with it.
            mc.getConnection().receive(new SyncCatalogPacket("[{\"id\":\"synced_cape\",\"slot\":\"CHEST\",\"price\":9}]", false));
            mc.tick();
            assertFalse(AccessoryConfig.isShopEnabled());
            assertEquals(9, AccessoryConfig.getById("synced_cape").getPrice());
            assertNull(AccessoryConfig.getById("angel_wings"));
        } finally {
            mc.getConnection().receive(new SyncCatalogPacket(catalog, true));
            mc.tick();
        }
        assertNotNull(AccessoryConfig.getById("angel_wings"));
    }

    @Test
    void missingModelIsAskedForOnceAndTheDownloadIsSavedInsideModels() throws Exception {
        Minecraft mc = TestClient.get();
        TestClient.join();
        // getModel gives a non-null result even before the file exists.
        assertNotNull(AccessoryModelLoader.getModel("dl_hat.json"));
        AccessoryModelLoader.getModel("dl_hat.json");
        // The second getModel call must not send a second request.
        assertEquals(1, mc.getConnection().sent.stream().filter(p -> p.equals(new RequestModelPacket("dl_hat.json"))).count());

        byte[] cube = "{\"elements\":[{\"from\":[0,0,0],\"to\":[2,2,2],\"faces\":{\"north\":{\"uv\":[0,0,2,2]}}}]}".getBytes(StandardCharsets.UTF_8);
        mc.getConnection().receive(new SendModelPacket("dl_hat.json", cube));
        // A name with .. must not be written outside models, and resolveSibling checks the parent
        // folder.
        mc.getConnection().receive(new SendModelPacket("../escaped.json", cube));
        mc.tick();
        assertArrayEquals(cube, Files.readAllBytes(MODELS.resolve("dl_hat.json")));
        assertFalse(Files.exists(MODELS.resolveSibling("escaped.json")));
        // Once saved, the downloaded model loads with content.
        assertFalse(AccessoryModelLoader.getModel("dl_hat.json").isEmpty());
        Files.delete(MODELS.resolve("dl_hat.json"));
    }
}
