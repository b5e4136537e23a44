/*
 * Feeds client payloads straight into the server connections of joined players and checks what the
 * handlers do. Buying an accessory toggles it and broadcasts the sync, and the shop switch blocks
 * purchases. Respawn resends the sync, and model requests stay inside the accessories folder. Sort
 * and unequip rearrange the inventory, a quest claim pays once and a ping is echoed. Packets, chat
 * messages and drops are read back from lists the connection and player record.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.PlayerAccessoryStorage;
import com.gallerel.network.BuyAccessoryPacket;
import com.gallerel.network.RequestModelPacket;
import com.gallerel.network.SendModelPacket;
import com.gallerel.network.SyncAccessoriesPacket;
import com.pelviria.network.PingPayload;
import com.pelviria.network.PongPayload;
import com.pelviria.network.QuestClaimPayload;
import com.pelviria.network.SortInventoryPayload;
import com.pelviria.network.SyncQuestsPayload;
import com.pelviria.network.UnequipArmorPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The server-bound handlers PelviRia registers, each reached as a client's payload arrives. */
class ServerPayloadsTest {

    /**
     * Returns the most recent accessory sync sent to the player. If none was sent, get(-1) throws
     * and the test fails.
     */
    private static SyncAccessoriesPacket lastSync(ServerPlayer p) {
        List<SyncAccessoriesPacket> s = TestServer.sent(p, SyncAccessoriesPacket.class);
        return s.get(s.size() - 1);
    }

    @Test
    void buyTogglesAndBroadcastsUnlessShopIsOffAndRespawnResends() {
        ServerPlayer buyer = TestServer.join("PayloadBuyer", false);
        ServerPlayer other = TestServer.join("PayloadWatcher", false);
        SyncAccessoriesPacket on = new SyncAccessoriesPacket(buyer.getUUID(), List.of("straw_hat"));
        // Buying straw_hat equips it, and the same sync reaches both the buyer and the watching
        // player.
        buyer.connection.receive(new BuyAccessoryPacket("straw_hat"));
        assertEquals(on, lastSync(buyer));
        assertEquals(on, lastSync(other));

        // The watcher's packet count is saved so the blocked purchase can be shown to send it
        // nothing.
        int sent = other.connection.sent.size();
        AccessoryConfig.setShopEnabledLocal(false);
        try {
            buyer.connection.receive(new BuyAccessoryPacket("straw_hat"));
        } finally {
            // The shop is switched back on in finally so a failure here doesn't leave purchases
            // blocked for later tests.
            AccessoryConfig.setShopEnabledLocal(true);
        }
        assertEquals("§c[Аксессуары] Магазин временно отключен администрацией!",
                buyer.connection.messages.get(buyer.connection.messages.size() - 1).getString());
        assertEquals(List.of("straw_hat"), PlayerAccessoryStorage.getEquipped(buyer.getUUID()));
        // With the shop off, the buyer gets only the error message, the hat stays equipped and the
        // watcher receives no packet.
        assertEquals(sent, other.connection.sent.size());

        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(buyer, false));
        // Respawn sends exactly one packet to the watcher, and it carries the buyer's current
        // accessories.
        assertEquals(sent + 1, other.connection.sent.size());
        assertEquals(on, lastSync(other));

        buyer.connection.receive(new BuyAccessoryPacket("straw_hat"));
        // Buying an accessory that is already equipped unequips it, so the watcher sees an empty
        // list.
        assertEquals(List.of(), lastSync(other).equippedModels());
    }

    @Test
    void modelRequestLooksUpVariantsInsideAccessoriesOnly() throws Exception {
        ServerPlayer p = TestServer.join("ModelFetcher", false);
        Path config = TestServer.GAME_DIR.resolve("config");
        Path dir = config.resolve("accessories");
        // The srv_a model exists both in models and at the root of accessories. srv_b sits at the
        // root, srv_c is a json in models, and srv_secret sits one level up in config.
        Map<Path, String> files = Map.of(dir.resolve("models/srv_a.bbmodel"), "models a", dir.resolve("srv_a.bbmodel"), "root a",
                dir.resolve("srv_b.bbmodel"), "b", dir.resolve("models/srv_c.json"), "c", config.resolve("srv_secret.bbmodel"), "secret");
        for (var f : files.entrySet()) Files.writeString(f.getKey(), f.getValue());
        try {
            // There are four requests: a path that climbs out of accessories, a name found in two
            // places, a name with a different extension, and a bare name with none.
            for (String name : List.of("../srv_secret.bbmodel", "srv_a.bbmodel", "srv_b.json", "srv_c")) {
                p.connection.receive(new RequestModelPacket(name));
            }
            // The reply is sent from an async task.
            for (int i = 0; i < 500 && TestServer.sent(p, SendModelPacket.class).size() < 3; i++) Thread.sleep(10);
            Thread.sleep(50);
            // srv_a is answered from the models copy rather than the root one, and srv_b.json with
            // the .bbmodel file's contents. srv_c is found as the json. The file above accessories
            // is never sent.
            assertEquals(Map.of("srv_a.bbmodel", "models a", "srv_b.json", "b", "srv_c", "c"),
                    TestServer.sent(p, SendModelPacket.class).stream()
                            .collect(Collectors.toMap(SendModelPacket::modelFileName, m -> new String(m.data()))));
        } finally {
            // The files are deleted in finally so no srv_ files are left in the config folder.
            for (Path f : files.keySet()) Files.delete(f);
        }
    }

    @Test
    void sortMergesAndOrdersMainSlotsAndUnequipMovesArmorOrDropsIt() {
        ServerPlayer p = TestServer.join("InventorySorter", false);
        Inventory inv = p.getInventory();
        // The main slots hold two dirt stacks of 40, some stone and a coal block. Slot 36 holds
        // boots and slot 40 holds emeralds, both outside the main range.
        inv.setItem(0, new ItemStack(Items.DIRT, 40));
        inv.setItem(3, new ItemStack(Items.STONE, 5));
        inv.setItem(7, new ItemStack(Items.DIRT, 40));
        inv.setItem(35, new ItemStack(Items.COAL_BLOCK, 1));
        inv.setItem(36, new ItemStack(Items.DIAMOND_BOOTS));
        inv.setItem(40, new ItemStack(Items.EMERALD, 3));
        p.connection.receive(SortInventoryPayload.INSTANCE);
        // After sorting, the two dirt stacks merge into 64 + 16 = 80, with the full stack before
        // the partial one. The order is coal block, dirt, stone, then empty slots, and slots 36
        // and 40 are unchanged.
        assertEquals(List.of("1 minecraft:coal_block", "64 minecraft:dirt", "16 minecraft:dirt", "5 minecraft:stone", "0 minecraft:air"),
                IntStream.range(0, 5).mapToObj(i -> inv.getItem(i).toString()).toList());
        assertEquals("1 minecraft:diamond_boots", inv.getItem(36).toString());
        assertEquals("3 minecraft:emerald", inv.getItem(40).toString());

        // One free main slot: the boots (FEET comes first) take it, the helmet is dropped.
        for (int i = 0; i < 35; i++) inv.setItem(i, new ItemStack(Items.STONE, 64));
        inv.setItem(35, ItemStack.EMPTY);
        inv.setItem(39, new ItemStack(Items.DIAMOND_HELMET));
        p.connection.receive(UnequipArmorPayload.INSTANCE);
        assertEquals("1 minecraft:diamond_boots", inv.getItem(35).toString());
        assertTrue(IntStream.range(36, 40).allMatch(i -> inv.getItem(i).isEmpty()));
        // The helmet, which found no free slot, is dropped, so every armor slot ends empty.
        assertEquals(List.of("1 minecraft:diamond_helmet"), p.dropped.stream().map(ItemStack::toString).toList());
    }

    @Test
    void questClaimPaysOnceAndPingIsAnsweredWithItsTimestamp() {
        ServerPlayer p = TestServer.join("PayloadClaimer", false);
        // The second claim of quest 8 pays nothing more: the slot holds the 2 diamonds of one
        // reward and only one quest sync is sent.
        p.connection.receive(new QuestClaimPayload(8));
        p.connection.receive(new QuestClaimPayload(8));
        assertEquals("2 minecraft:diamond", p.getInventory().getItem(0).toString());
        assertEquals(List.of(new SyncQuestsPayload(List.of(8))), TestServer.sent(p, SyncQuestsPayload.class));

        p.connection.receive(new PingPayload(1234567L));
        // The pong carries the ping's timestamp unchanged.
        assertEquals(List.of(new PongPayload(1234567L)), TestServer.sent(p, PongPayload.class));
    }
}
