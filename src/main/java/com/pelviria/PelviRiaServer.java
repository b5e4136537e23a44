/*
 * Server-side wiring. init sets up the accessory and quest storages and PlusManager. It then
 * registers listeners that hand PlusManager the server, register the three commands, run the site
 * sync from server start to stop, and push state to players. On login a player receives the
 * catalog, everyone's equipment, their quest rewards and the plus status. On respawn only their
 * own equipment is rebroadcast.
 */
package com.pelviria;

import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncQuestsPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.pelviria.plus.PlusManager;
import com.pelviria.plus.PlusSiteSync;
import com.pelviria.server.PlayerQuestStorage;
import com.pelviria.server.PlusCommand;
import com.pelviria.server.QuestCommand;
import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.PlayerAccessoryStorage;
import com.gallerel.command.AccessoryCommand;
import com.gallerel.network.SyncAccessoriesPacket;
import com.gallerel.network.SyncCatalogPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Серверная часть мода: хранилища данных, команды, синхронизация /plus
 * и рассылка состояния игрокам при входе и возрождении.
 */
public final class PelviRiaServer {

    private PelviRiaServer() {}

    public static void init(IEventBus modBus) {
        // Подсистемы данных.
        PlayerAccessoryStorage.init();
        // Storages are initialised before any listener is registered in this method, so the
        // handlers below cannot run ahead of them.
        PlayerQuestStorage.init();

        // PlusManager получает ссылку на сервер при его запуске.
        PlusManager.init();

        // ServerStartingEvent fires before ServerStartedEvent, so PlusManager already holds the
        // server when PlusSiteSync starts.
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> {
            PlusManager.setServer(event.getServer());
        });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, PelviRiaServer::registerCommands);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, PelviRiaServer::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, PelviRiaServer::onPlayerRespawn);

        // Синхронизация /plus с сайтом — на время работы сервера.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> {
            PlusSiteSync.start(event.getServer());
        });
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> PlusSiteSync.stop());

        System.out.println("[System] pelviria server features loaded");
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        QuestCommand.register(event.getDispatcher());
        AccessoryCommand.register(event.getDispatcher());
        PlusCommand.register(event.getDispatcher());
    }

    /** Игрок зашёл на сервер: шлём каталог, экипировку всех, награды заданий и статус /plus. */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Каталог аксессуаров и состояние магазина — адресно этому игроку.
        String catalogJson = AccessoryConfig.getRawJson();
        PacketDistributor.sendToPlayer(player,
                new SyncCatalogPacket(
                        catalogJson, AccessoryConfig.isShopEnabled()));

        // Экипировка входящего — всем, плюс экипировка остальных — ему.
        List<String> own = PlayerAccessoryStorage.getEquipped(player.getUUID());
        // sendToAllPlayers also reaches the joining player, so this one packet gives them their
        // own equipment too. The list is sent even when empty.
        PacketDistributor.sendToAllPlayers(
                new SyncAccessoriesPacket(player.getUUID(), new ArrayList<>(own)));

        // Each other online player's equipment goes only to the joiner. The joiner is skipped by
        // UUID because their list went out above, and empty lists are not sent.
        if (player.server != null && player.server.getPlayerList() != null) {
            for (ServerPlayer other : player.server.getPlayerList().getPlayers()) {
                if (other.getUUID().equals(player.getUUID())) continue;
                List<String> theirs = PlayerAccessoryStorage.getEquipped(other.getUUID());
                if (theirs.isEmpty()) continue;
                PacketDistributor.sendToPlayer(player,
                        new SyncAccessoriesPacket(other.getUUID(), new ArrayList<>(theirs)));
            }
        }

        // Полученные награды заданий — этому игроку.
        Set<Integer> rewarded = PlayerQuestStorage.getRewarded(player.getUUID());
        // The rewarded set is copied into a list for the payload and not sent at all when empty.
        if (!rewarded.isEmpty()) {
            PacketDistributor.sendToPlayer(player,
                    new SyncQuestsPayload(new ArrayList<>(rewarded)));
        }

        // Статус /plus с сайта обновляется в фоне, если кеш устарел.
        PlusSiteSync.triggerAsyncIfStale(player.server);

        // Статус /plus шлём только клиентам, у которых зарегистрирован соответствующий канал.
        try {
            // hasChannel keeps each plus payload from clients that did not register its type, and
            // each type is checked on its own. Any Throwable from these sends is dropped; as the
            // last step, that skips nothing else here.
            if (player.connection != null
                    && player.connection.hasChannel(SyncPlusPayload.TYPE)) {
                PacketDistributor.sendToPlayer(player, new SyncPlusPayload(PlusManager.getActiveUuids()));
            }
            if (player.connection != null
                    && player.connection.hasChannel(SyncUltimatePayload.TYPE)) {
                PacketDistributor.sendToPlayer(player, new SyncUltimatePayload(PlusManager.getActiveUltimateUuids()));
            }
        } catch (Throwable ignored) {}
    }

    /** Игрок возродился: рассылаем всем его экипировку. */
    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Unlike the login loop, this broadcast goes out even when the list is empty.
        List<String> own = PlayerAccessoryStorage.getEquipped(player.getUUID());
        PacketDistributor.sendToAllPlayers(
                new SyncAccessoriesPacket(player.getUUID(), new ArrayList<>(own)));
    }
}
