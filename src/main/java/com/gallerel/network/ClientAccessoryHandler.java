/*
 * Holds client-side accessory state and applies server packets to it: each player's equipped model
 * names keyed by UUID, a cached balance, the catalog, and downloaded model files. Each handler
 * defers its work through enqueueWork, so the cache, catalog and model loader are changed on the
 * game's main thread rather than the network thread. A catalog sync replaces the local catalog and
 * shop flag and then refreshes the model loader. A model download writes the bytes under the
 * config accessories/models folder and then tells the loader about the file.
 */
package com.gallerel.network;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.client.render.AccessoryModelLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Клиентский кеш аксессуаров ВСЕХ игроков: UUID → список modelFile.
 * Пакеты SyncAccessoriesPacket приходят и заполняют кеш.
 */
public class ClientAccessoryHandler {

    /** Глобальный кеш: UUID игрока → список modelFile аксессуаров */
    public static final Map<UUID, List<String>> ACCESSORY_CACHE = new HashMap<>();

    /**
     * Never negative, because setBalance clamps its input: a value of -5 is stored as 0.
     */
    private static long clientBalance = 0L;

    public static long getBalance() {
        return clientBalance;
    }

    public static void setBalance(long balance) {
        clientBalance = Math.max(0L, balance);
    }

    /**
     * Обработчик входящего пакета.
     * Обновляет локальный кеш в основном потоке игры.
     */
    public static void handle(SyncAccessoriesPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // put replaces the whole list for that player and merges nothing. A packet with an
            // empty list leaves that player with no models.
            ACCESSORY_CACHE.put(packet.playerUuid(), packet.equippedModels());
        });
    }

    public static void handleCatalog(SyncCatalogPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The shop flag and catalog are updated first, and the model loader is refreshed only
            // after the new JSON has been loaded.
            AccessoryConfig.setShopEnabledLocal(packet.shopEnabled());
            AccessoryConfig.loadFromJsonString(packet.catalogJson());
            AccessoryModelLoader.refreshFromServerCatalog();
        });
    }

    public static void handleModelDownload(SendModelPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                // The folder is created on the first download if it does not exist yet.
                Path modelsDir = FMLPaths.CONFIGDIR.get().resolve("accessories").resolve("models");
                if (!Files.exists(modelsDir)) {
                    Files.createDirectories(modelsDir);
                }
                // The file name comes from the server. The normalized target is compared with the
                // models folder, so a name such as ../x that resolves outside the folder is logged
                // and dropped without writing.
                Path target = modelsDir.resolve(packet.modelFileName());
                // Не даём имени файла от сервера выйти за пределы папки моделей
                if (!target.normalize().startsWith(modelsDir.normalize())) {
                    System.err.println("[ClientAccessoryHandler] Failed saving downloaded model: invalid file name " + packet.modelFileName());
                    return;
                }
                // Files.write creates or overwrites the file, so a model sent again replaces the
                // earlier copy.
                Files.write(target, packet.data());
                System.out.println("[ClientAccessoryHandler] Successfully downloaded model from server: " + packet.modelFileName() + " (" + packet.data().length + " bytes)");
                
                // Уведомляем AccessoryModelLoader, чтобы он загрузил скачанную модель
                AccessoryModelLoader.onModelDownloaded(packet.modelFileName());
            } catch (Exception e) {
                // Any failure is only logged, and the loader is not notified about this file.
                System.err.println("[ClientAccessoryHandler] Failed saving downloaded model: " + e.getMessage());
            }
        });
    }
}
