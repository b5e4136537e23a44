/*
 * Exercises the accessory catalog and the per-player equip store against real files in the test
 * server's config/accessories folder. The first test writes pack files in three layouts, a
 * truncated pack and two model files, then reloads and checks what each became. Its finally block
 * deletes them all and reloads, so later tests see only the defaults. The second test toggles
 * accessories for a fresh UUID and reloads the store from disk. It then plants an unreadable store
 * file and checks that the next save keeps it as a .bad copy.
 */
package com.gallerel.accessory;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.pelviria.TestServer;

class AccessoryCatalogTest {
    private static final Path DIR = TestServer.GAME_DIR.resolve("config/accessories");

    @Test
    void defaultsThreeLayoutsAndAutoRegisteredModels() throws Exception {
        // No pack file exists yet, so angel_wings has to come from the defaults.
        AccessoryConfig.load();
        assertEquals(AccessorySlot.WINGS, AccessoryConfig.getById("angel_wings").getSlot());
        // Array layout: the trailing 7 is not an object and should be passed over, and the
        // lowercase slot name head should still be accepted.
        Files.writeString(DIR.resolve("pack_array.json"), "[{\"id\":\"arr_hat\",\"slot\":\"head\",\"price\":5}, 7]");
        Files.writeString(DIR.resolve("pack_object.json"), "{\"accessories\":[{\"id\":\"obj_tail\",\"slot\":\"TAIL\",\"colorHex\":\"#3A7BD5\"}]}");
        // The slot name is unknown, and the assertion below expects it to fall back to CHEST.
        Files.writeString(DIR.resolve("single.json"), "{\"id\":\"one_cape\",\"slot\":\"nowhere\"}");
        // This is truncated JSON: the reload must still succeed and keep the entries from the
        // other files.
        Files.writeString(DIR.resolve("broken.json"), "{\"id\":");
        // This model has no catalog entry, so the catalog should register it as red_scarf, with
        // the name from its name field, slot NECK and an empty texture.
        Files.writeString(DIR.resolve("models/red_scarf.bbmodel"), "{\"name\":\"Красный шарф\"}");
        // angel_wings already has a definition, and the count below expects exactly one definition
        // to use this file.
        Files.writeString(DIR.resolve("models/angel_wings.json"), "{}");
        try {
            AccessoryConfig.load();
            assertEquals(5, AccessoryConfig.getById("arr_hat").getPrice());
            assertEquals(AccessorySlot.HEAD, AccessoryConfig.getById("arr_hat").getSlot());
            // The #RRGGBB text gets a fully opaque alpha byte, so #3A7BD5 becomes 0xFF3A7BD5.
            assertEquals(0xFF3A7BD5, AccessoryConfig.getById("obj_tail").getColor());
            assertEquals(AccessorySlot.CHEST, AccessoryConfig.getById("one_cape").getSlot());
            AccessoryDefinition scarf = AccessoryConfig.getById("red_scarf");
            assertEquals("Красный шарф", scarf.getName());
            assertEquals(AccessorySlot.NECK, scarf.getSlot());
            assertEquals("red_scarf.bbmodel", scarf.getModel());
            assertEquals("", scarf.getTexture());
            assertEquals(1, AccessoryConfig.getAll().stream().filter(d -> d.getModel().equals("angel_wings.json")).count());
            assertTrue(AccessoryConfig.getRawJson().contains("red_scarf"));
        } finally {
            // Deletes every file written above even if an assertion failed; Files.delete throws if
            // one is gone.
            for (String f : List.of("pack_array.json", "pack_object.json", "single.json", "broken.json", "models/red_scarf.bbmodel", "models/angel_wings.json")) {
                Files.delete(DIR.resolve(f));
            }
            AccessoryConfig.load();
        }
    }

    @Test
    void toggleEquipKeepsOneAccessoryPerSlot() throws Exception {
        AccessoryConfig.load();
        UUID id = UUID.randomUUID();
        // Each call returns the whole equipped list in equip order.
        assertEquals(List.of("angel_wings"), PlayerAccessoryStorage.toggleEquip(id, "angel_wings"));
        assertEquals(List.of("angel_wings", "straw_hat"), PlayerAccessoryStorage.toggleEquip(id, "straw_hat"));
        // demon_wings takes the place of angel_wings and goes to the end of the list, which keeps
        // one accessory per slot.
        assertEquals(List.of("straw_hat", "demon_wings"), PlayerAccessoryStorage.toggleEquip(id, "demon_wings"));
        // Toggling an accessory that is already equipped takes it off.
        assertEquals(List.of("demon_wings"), PlayerAccessoryStorage.toggleEquip(id, "straw_hat"));
        // The state must survive a reload from disk, so each toggle has been saved.
        PlayerAccessoryStorage.load();
        assertEquals(List.of("demon_wings"), PlayerAccessoryStorage.getEquipped(id));

        // A stored file that cannot be read is kept aside before the next save replaces it.
        String broken = "{\"" + id + "\": [\"demon_wings\"";
        Files.writeString(DIR.resolve("player_accessories.json"), broken);
        PlayerAccessoryStorage.load();
        // This toggle causes the save, and the unreadable text must survive byte for byte in the
        // .bad file.
        PlayerAccessoryStorage.toggleEquip(id, "straw_hat");
        assertEquals(broken, Files.readString(DIR.resolve("player_accessories.json.bad")));
    }
}
