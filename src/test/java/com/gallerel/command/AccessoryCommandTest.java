/*
 * Runs /accessory on the test server as an operator and as a normal player. Disabling the shop
 * must clear the server flag and send each online player a SyncCatalogPacket with the flag and the
 * current raw catalog JSON. The bare status form only replies, and enable and reload follow. The
 * finally block turns the shop back on. For a player without operator rights the command is not
 * even known, and the flag stays on.
 */
package com.gallerel.command;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.network.SyncCatalogPacket;
import com.pelviria.TestServer;

import net.minecraft.server.level.ServerPlayer;

class AccessoryCommandTest {
    @Test
    void shopSwitchesAndEveryPlayerGetsTheCatalog() {
        ServerPlayer op = TestServer.join("ShopAdmin", true);
        ServerPlayer other = TestServer.join("ShopViewer", false);
        try {
            // The command is accepted with or without the leading slash.
            assertTrue(TestServer.run(op, "/accessory shop disable").get(0).contains("ОТКЛЮЧЕН"));
            assertFalse(AccessoryConfig.isShopEnabled());
            for (ServerPlayer p : List.of(op, other)) {
                List<SyncCatalogPacket> got = TestServer.sent(p, SyncCatalogPacket.class);
                // The last catalog packet each player got is the one this command sent.
                assertFalse(got.get(got.size() - 1).shopEnabled());
                assertEquals(AccessoryConfig.getRawJson(), got.get(got.size() - 1).catalogJson());
            }
            // Counts what the viewer has received so far, so the status query can be shown to send
            // nothing.
            int before = other.connection.sent.size();
            assertEquals(List.of("§6[Аксессуары] Статус магазина: §cОТКЛЮЧЕН"), TestServer.run(op, "accessory shop"));
            assertEquals(before, other.connection.sent.size(), "status sends nothing");

            TestServer.run(op, "accessory shop enable");
            assertTrue(AccessoryConfig.isShopEnabled());
            // The reload reply reports the current catalog size.
            assertTrue(TestServer.run(op, "accessory reload").get(0).contains("Найдено предметов: §e" + AccessoryConfig.getAll().size()));
        } finally {
            AccessoryConfig.setShopEnabled(true);
        }
    }

    @Test
    void nonOperatorsCannotUseIt() {
        ServerPlayer p = TestServer.join("ShopNobody", false);
        assertTrue(TestServer.run(p, "accessory shop disable").get(0).startsWith("Unknown or incomplete command"));
        assertTrue(AccessoryConfig.isShopEnabled());
    }
}
