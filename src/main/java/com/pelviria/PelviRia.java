/*
 * Sets up the mod's shared entry point: the constructor registers sounds, accessory items, menus
 * and sounds on the mod bus, loads the accessory config, hooks payload registration, and then
 * hands off to the client or server initializer for the running distribution. registerPayloads
 * declares every network payload under protocol version "1". Client-bound handlers forward into
 * client-side state holders, while server-bound handlers act on the sending ServerPlayer. Most
 * server handlers defer their work to the main thread through enqueueWork, but the ping and
 * model-request handlers start on the network thread. SERVER_MODEL_CACHE is the one piece of
 * shared state; the model-request handler fills it and reads it on later requests.
 */
package com.pelviria;

import com.pelviria.network.HelloPayload;
import com.pelviria.network.PingPayload;
import com.pelviria.network.PlayerProfilePayload;
import com.pelviria.network.PongPayload;
import com.pelviria.network.QuestClaimPayload;
import com.pelviria.network.QuestControlPayload;
import com.pelviria.network.SortInventoryPayload;
import com.pelviria.network.SpectatePayload;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncQuestsPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.pelviria.network.UnequipArmorPayload;
import com.pelviria.server.QuestServerReward;
import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.AccessoryRegistry;
import com.gallerel.accessory.PlayerAccessoryStorage;
import com.gallerel.network.BuyAccessoryPacket;
import com.gallerel.network.ClientAccessoryHandler;
import com.gallerel.network.RequestModelPacket;
import com.gallerel.network.SendModelPacket;
import com.gallerel.network.SyncAccessoriesPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("pelviria")
public final class PelviRia {
    /**
     * Model file bytes keyed by file name and shared across all players' requests, so repeat
     * requests skip disk reads. In this code entries are only ever added, under both the requested
     * name and the variant actually found. A concurrent map is used because lookups run on the
     * network thread while inserts run inside async tasks.
     */
    private static final Map<String, byte[]> SERVER_MODEL_CACHE = new ConcurrentHashMap<>();

    /**
     * Deferred registers have to be attached to the mod bus here, during construction, before the
     * registry events fire. The accessory config is loaded before either dist-specific initializer
     * runs.
     */
    public PelviRia(IEventBus modEventBus, ModContainer container) {
        MdSounds.SOUNDS.register(modEventBus);

        AccessoryRegistry.ITEMS.register(modEventBus);
        AccessoryRegistry.MENUS.register(modEventBus);
        AccessoryRegistry.SOUNDS.register(modEventBus);
        AccessoryConfig.load();

        modEventBus.addListener(RegisterPayloadHandlersEvent.class, PelviRia::registerPayloads);

        // Dist.CLIENT also covers single-player with its integrated server, so PelviRiaServer.init
        // runs only on a dedicated server.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            PelviRiaClient.init(modEventBus, container);
        } else {
            PelviRiaServer.init(modEventBus);
        }

        System.out.println("[System] pelviria mod loaded (" + FMLLoader.getDist() + ")");
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Marking the registrar optional lets a peer that lacks these payloads still connect
        // instead of being refused.
        PayloadRegistrar registrar = event.registrar("1").optional();

        // These three handlers are registered only on the physical client, so a dedicated server
        // has no codec for them. The client-bound payloads further down are registered on both
        // sides and check the distribution inside the handler instead.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            registrar.playToClient(HelloPayload.TYPE, HelloPayload.CODEC, (payload, context) -> BadgeState.markHelloReceived());
            registrar.playToClient(PlayerProfilePayload.TYPE, PlayerProfilePayload.CODEC, (payload, context) -> Profiles.update(payload));
            registrar.playToClient(SpectatePayload.TYPE, SpectatePayload.CODEC, (payload, context) -> {
                // Camera state is updated on the main client thread through enqueueWork, whereas
                // the hello and profile handlers above run directly on the network thread.
                context.enqueueWork(() -> SpectatorCameraHandler.updateSession(
                        payload.active(),
                        payload.targetId(),
                        payload.targetName(),
                        payload.targetUuid(),
                        payload.adminLevel()
                ));
            });
        }

        registrar.playToClient(QuestControlPayload.TYPE, QuestControlPayload.CODEC, (payload, context) -> {
            if (FMLLoader.getDist() == Dist.CLIENT) {
                QuestControl.handle(payload);
            }
        });
        registrar.playToClient(SyncQuestsPayload.TYPE, SyncQuestsPayload.CODEC, (payload, context) -> {
            if (FMLLoader.getDist() == Dist.CLIENT) {
                QuestProgress.syncFromServer(payload.rewardedQuestIds());
            }
        });
        registrar.playToClient(SyncPlusPayload.TYPE, SyncPlusPayload.CODEC, (payload, context) -> {
            context.enqueueWork(() -> {
                if (FMLLoader.getDist() == Dist.CLIENT) {
                    com.pelviria.plus.PlusState.updateFromServer(payload.uuids());
                }
            });
        });
        // Plus and ultimate UUID lists are both applied on the main thread, each replacing its
        // state from the server's list.
        registrar.playToClient(SyncUltimatePayload.TYPE, SyncUltimatePayload.CODEC, (payload, context) -> {
            context.enqueueWork(() -> {
                if (FMLLoader.getDist() == Dist.CLIENT) {
                    com.pelviria.plus.PlusState.updateUltimateFromServer(payload.uuids());
                }
            });
        });

        // Moves each worn armor piece back into the main inventory. The armor slot is cleared
        // first and the stack is added afterwards; when the inventory has no room, the stack is
        // dropped into the world instead.
        registrar.playToServer(UnequipArmorPayload.TYPE, UnequipArmorPayload.CODEC, (payload, context) -> {
            context.enqueueWork(() -> {
                if (context.player() == null) return;
                ServerPlayer sp = (ServerPlayer) context.player();
                Inventory inv = sp.getInventory();
                for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                    if (slot.getType() != net.minecraft.world.entity.EquipmentSlot.Type.HUMANOID_ARMOR) continue;
                    net.minecraft.world.item.ItemStack equipped = sp.getItemBySlot(slot);
                    if (!equipped.isEmpty()) {
                        // Indices 36 to 39 are the armor section of Inventory, from FEET at 36 up
                        // to HEAD at 39. The HUMANOID_ARMOR filter above keeps other slot types
                        // from reaching this switch.
                        int invIndex = switch (slot) {
                            case HEAD -> 39;
                            case CHEST -> 38;
                            case LEGS -> 37;
                            case FEET -> 36;
                            default -> -1;
                        };
                        if (invIndex >= 0) {
                            inv.setItem(invIndex, net.minecraft.world.item.ItemStack.EMPTY);
                        }
                        if (!equipped.isEmpty()) {
                            if (!inv.add(equipped)) {
                                sp.drop(equipped, false);
                            }
                        }
                    }
                }
                // Both menus are broadcast so the change reaches the client whether it has only
                // the inventory open or another container on top.
                sp.inventoryMenu.broadcastChanges();
                sp.containerMenu.broadcastChanges();
            });
        });

        registrar.playToServer(SortInventoryPayload.TYPE, SortInventoryPayload.CODEC, (payload, context) -> {
            context.enqueueWork(() -> {
                if (context.player() == null) return;
                ServerPlayer sp = (ServerPlayer) context.player();
                Inventory inv = sp.getInventory();

                // --- 1. Собираем все предметы из слотов 0-35 ---
                List<net.minecraft.world.item.ItemStack> items = new ArrayList<>();
                // Copies are collected and every slot from 0 to 35 is cleared, so the armor slots
                // (36 to 39) and the offhand are left untouched.
                for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                    net.minecraft.world.item.ItemStack stack = inv.getItem(i);
                    if (!stack.isEmpty()) items.add(stack.copy());
                    inv.setItem(i, net.minecraft.world.item.ItemStack.EMPTY);
                }

                // --- 2. Объединяем одинаковые предметы ---
                List<net.minecraft.world.item.ItemStack> merged = new ArrayList<>();
                // Each stack is poured into earlier merged entries with the same item and
                // components until it is empty, and any leftover becomes a new entry. For example,
                // with a max stack of 64, inputs of 40 and 30 give 64 and 6.
                for (net.minecraft.world.item.ItemStack stack : items) {
                    boolean mergedIn = false;
                    for (net.minecraft.world.item.ItemStack existing : merged) {
                        if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(stack, existing)) {
                            int space = existing.getMaxStackSize() - existing.getCount();
                            if (space > 0) {
                                int add = Math.min(space, stack.getCount());
                                existing.grow(add);
                                stack.shrink(add);
                                if (stack.isEmpty()) { mergedIn = true; break; }
                            }
                        }
                    }
                    if (!mergedIn && !stack.isEmpty()) {
                        merged.add(stack);
                    }
                }

                // --- 3. Сортируем по namespace + registry path ---
                merged.sort((a, b) -> {
                    // Ordering uses the full registry id string, so the namespace decides first
                    // and all items of one namespace sort together. Ties put the larger stack
                    // first, so the 64 comes before the 6.
                    String idA = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(a.getItem()).toString();
                    String idB = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(b.getItem()).toString();
                    int cmp = idA.compareTo(idB);
                    if (cmp != 0) return cmp;
                    // При совпадении ID — больший стак сверху
                    return Integer.compare(b.getCount(), a.getCount());
                });

                // --- 4. Раскладываем обратно по слотам 0-35 ---
                int slot = 0;
                // Slots fill from 0 upward with no gaps, so all the freed slots end up after the
                // sorted items.
                for (net.minecraft.world.item.ItemStack stack : merged) {
                    if (slot >= Inventory.INVENTORY_SIZE) break;
                    inv.setItem(slot, stack);
                    slot++;
                }

                sp.inventoryMenu.broadcastChanges();
                sp.containerMenu.broadcastChanges();
            });
        });

        registrar.playToServer(QuestClaimPayload.TYPE, QuestClaimPayload.CODEC, (payload, context) -> {
            context.enqueueWork(() -> {
                if (context.player() == null) {
                    return;
                }
                // The claim is resolved on the main server thread by QuestServerReward, using only
                // the quest id sent by the client.
                QuestServerReward.claim((ServerPlayer) context.player(), payload.questId());
            });
        });
        registrar.playToServer(PingPayload.TYPE, PingPayload.CODEC, (payload, context) -> {
            // Немедленно отвечаем на сетевом потоке, без enqueueWork
            context.reply(new PongPayload(payload.timestampMillis()));
        });
        registrar.playToClient(PongPayload.TYPE, PongPayload.CODEC, (payload, context) -> {
            if (FMLLoader.getDist() == Dist.CLIENT) {
                FpsPingHud.onPong(payload.timestampMillis());
            }
        });
        // --- Accessories ---
registrar.playToServer(BuyAccessoryPacket.TYPE, BuyAccessoryPacket.STREAM_CODEC, (packet, context) -> {
    // A buy request toggles the accessory on the sender. The resulting equipped list is copied
    // into a fresh ArrayList and broadcast to every online player, not just the sender.
    context.enqueueWork(() -> {
        if (context.player() == null) return;
        ServerPlayer sender = (ServerPlayer) context.player();

        // 🔴 ПРОВЕРКА: Если магазин выключен, блокируем действие и кидаем в чат предупреждение
        if (!AccessoryConfig.isShopEnabled()) {
            // The true flag shows the warning in the action bar overlay rather than as a chat
            // line.
            sender.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[Аксессуары] Магазин временно отключен администрацией!"), true);
            return;
        }

        // Переключаем экипировку и рассылаем всем игрокам
        List<String> updatedEquipped = PlayerAccessoryStorage.toggleEquip(sender.getUUID(), packet.accessoryId());
        PacketDistributor.sendToAllPlayers(new SyncAccessoriesPacket(sender.getUUID(), new ArrayList<>(updatedEquipped)));
    });
});

       registrar.playToClient(SyncAccessoriesPacket.TYPE, SyncAccessoriesPacket.STREAM_CODEC, (packet, context) -> {
    ClientAccessoryHandler.handle(packet, context);
});

        registrar.playToClient(com.gallerel.network.SyncCatalogPacket.TYPE, com.gallerel.network.SyncCatalogPacket.STREAM_CODEC, (packet, context) -> {
    ClientAccessoryHandler.handleCatalog(packet, context);
});
        // Клиент → Сервер: Запрос скачать файл
registrar.playToServer(RequestModelPacket.TYPE, RequestModelPacket.STREAM_CODEC, (packet, context) -> {
    // Runs directly on the network thread. A cache hit is answered at once, while a miss schedules
    // a disk search on the common async pool so file I/O does not block this thread.
    if (context.player() == null) return;
    ServerPlayer player = (ServerPlayer) context.player();
    String modelFile = packet.modelFileName();

    byte[] cached = SERVER_MODEL_CACHE.get(modelFile);
    if (cached != null) {
        PacketDistributor.sendToPlayer(player, new SendModelPacket(modelFile, cached));
        return;
    }

    CompletableFuture.runAsync(() -> {
        Path accDir = FMLPaths.CONFIGDIR.get().resolve("accessories");

        // The requested name is tried first, then its counterpart format. For example, "hat.json"
        // gives ["hat.json", "hat.bbmodel"], and "hat" gives ["hat", "hat.bbmodel", "hat.json"].
        List<String> variants = new ArrayList<>();
        variants.add(modelFile);
        if (modelFile.endsWith(".json")) {
            variants.add(modelFile.substring(0, modelFile.length() - 5) + ".bbmodel");
        } else if (modelFile.endsWith(".bbmodel")) {
            variants.add(modelFile.substring(0, modelFile.length() - 8) + ".json");
        } else {
            variants.add(modelFile + ".bbmodel");
            variants.add(modelFile + ".json");
        }

        for (String variant : variants) {
            // For each variant, the models subfolder is searched before the accessories folder
            // itself.
            Path[] searchPaths = {
                accDir.resolve("models").resolve(variant),
                accDir.resolve(variant)
            };

            for (Path p : searchPaths) {
                // Не выходим за пределы папки accessories
                if (!p.normalize().startsWith(accDir.normalize())) continue;
                if (Files.exists(p)) {
                    try {
                        byte[] bytes = Files.readAllBytes(p);
                        // Both keys are cached, so a later request for either name hits the cache.
                        // The reply always carries the requested name, not the name of the file
                        // actually found.
                        SERVER_MODEL_CACHE.put(modelFile, bytes);
                        SERVER_MODEL_CACHE.put(variant, bytes);

                        PacketDistributor.sendToPlayer(player, new SendModelPacket(modelFile, bytes));
                        System.out.println("[AccessoryServer] Sent model '" + variant + "' (" + bytes.length + " bytes) to " + player.getName().getString());
                        // The first readable match ends the search. A read error is logged and the
                        // search moves on to the next path. If nothing matches, no reply is sent.
                        return;
                    } catch (Exception e) {
                        System.err.println("[AccessoryServer] Failed reading model: " + e.getMessage());
                    }
                }
            }
        }
    });
});

// Сервер → Клиент: Пришел файл
registrar.playToClient(SendModelPacket.TYPE, SendModelPacket.STREAM_CODEC, (packet, context) -> {
    ClientAccessoryHandler.handleModelDownload(packet, context);
});
    }
}
