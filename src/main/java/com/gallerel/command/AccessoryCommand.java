/*
 * Registers the operator-only /accessory command tree with Brigadier. reload re-reads the
 * accessory config, shop enable and shop disable set the shop flag, and a bare shop reports the
 * flag. Each branch that changes state first updates AccessoryConfig. It then sends every
 * connected player a SyncCatalogPacket with the raw catalog JSON and the shop flag, so clients
 * replace their catalog without reconnecting. The chat feedback goes out last, after both the
 * config and the clients are updated.
 */
package com.gallerel.command;

import com.gallerel.accessory.AccessoryConfig;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Серверная команда /accessory (reload, shop enable/disable, статус магазина).
 * Перезагружает конфиг аксессуаров в рантайме без перезапуска сервера.
 * Требует права оператора (уровень 2).
 */
public final class AccessoryCommand {

    /**
     * Private constructor, because the class is used only through the static register method.
     */
    private AccessoryCommand() {}

    /**
     * Call this with the server's dispatcher while commands are registered. The requires check
     * hides every subcommand from sources below permission level 2.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("accessory")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload")
                    .executes(ctx -> {
                        // Принудительно перезагружаем весь конфиг
                        AccessoryConfig.load();

                        // The count is taken after load, so the reply reports the newly parsed
                        // catalog and not the previous one.
                        int count = AccessoryConfig.getAll().size();
                        
                        // Пушим обновлённый каталог всем игрокам в реальном времени!
                        net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(
                                new com.gallerel.network.SyncCatalogPacket(
                                        AccessoryConfig.getRawJson(), 
                                        AccessoryConfig.isShopEnabled()));
                                        
                        // Passing true as the second argument also sends the message to other
                        // operators and the server log, because a reload changes state that every
                        // player shares.
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "§6[Аксессуары] §aКонфигурация перезагружена без перезапуска сервера! Найдено предметов: §e" + count),
                                true);
                        // Returning 1 tells Brigadier the command ran once and succeeded.
                        return 1;
                    })
                )
                .then(Commands.literal("shop")
                    .then(Commands.literal("enable")
                        .executes(ctx -> {
                            // The flag is set before the packet is built. The packet gets the
                            // literal true and does not read the flag back from AccessoryConfig.
                            AccessoryConfig.setShopEnabled(true);
                            // Пушим обновлённый статус
                            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(
                                    new com.gallerel.network.SyncCatalogPacket(
                                            AccessoryConfig.getRawJson(), 
                                            true));
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "§6[Аксессуары] §aМагазин аксессуаров успешно ВКЛЮЧЕН."), true);
                            return 1;
                        })
                    )
                    .then(Commands.literal("disable")
                        .executes(ctx -> {
                            // Mirrors enable: the flag is stored first, and then clients receive
                            // the catalog with false.
                            AccessoryConfig.setShopEnabled(false);
                            // Пушим обновлённый статус
                            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(
                                    new com.gallerel.network.SyncCatalogPacket(
                                            AccessoryConfig.getRawJson(), 
                                            false));
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "§6[Аксессуары] §cМагазин аксессуаров успешно ОТКЛЮЧЕН."), true);
                            return 1;
                        })
                    )
                    .executes(ctx -> {
                        // A bare /accessory shop, with no further literal, only reads the flag. It
                        // changes nothing and sends no packet.
                        boolean enabled = AccessoryConfig.isShopEnabled();
                        // false keeps this status reply private to the caller, unlike the branches
                        // that change state.
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "§6[Аксессуары] Статус магазина: " + (enabled ? "§aВКЛЮЧЕН" : "§cОТКЛЮЧЕН")), false);
                        return 1;
                    })
                )
        );
    }
}
