/*
 * Registers /quest for sources with permission level 2 and turns each subcommand into storage
 * changes and QuestControlPayload messages. The reset subcommands change PlayerQuestStorage first
 * and then notify the affected clients; resetall does the same for every stored player and every
 * online client. Enable and disable store nothing here and only broadcast a toggle payload, so
 * clients hold that state. Every executed branch reports success to the source and returns 1,
 * except an unknown player name, which fails with 0.
 */
package com.pelviria.server;

import com.pelviria.network.QuestControlPayload;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Команды управления заданиями (оператор, уровень 2):
 *
 * /quest reset <игрок>        — сбросить все задания игрока
 * /quest reset <игрок> <id>   — сбросить одно задание игрока
 * /quest resetall             — сбросить задания всем игрокам
 * /quest enable | disable     — включить или выключить задания для всех
 *
 * Сервер меняет записи о наградах, клиенты получают {@link QuestControlPayload}
 * и сбрасывают свой прогресс сами (QuestControl).
 */
public final class QuestCommand {

    private QuestCommand() {}

    /**
     * Suggests only online names, although reset also accepts offline players found in the profile
     * cache.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS = (ctx, builder) ->
        SharedSuggestionProvider.suggest(
            ctx.getSource().getServer().getPlayerNames(), builder);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("quest")
                .requires(src -> src.hasPermission(2))

                .then(Commands.literal("reset")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> reset(ctx.getSource(),
                            StringArgumentType.getString(ctx, "player"), 0))
                        .then(Commands.argument("id", IntegerArgumentType.integer(1))
                            .executes(ctx -> reset(ctx.getSource(),
                                StringArgumentType.getString(ctx, "player"),
                                IntegerArgumentType.getInteger(ctx, "id"))))))

                .then(Commands.literal("resetall")
                    .executes(ctx -> {
                        // Storage is reset before the broadcast; offline players get the stored
                        // reset but no payload.
                        PlayerQuestStorage.resetAllPlayers();
                        PacketDistributor.sendToAllPlayers(new QuestControlPayload("reset_all", 0, false));
                        ctx.getSource().sendSuccess(() -> Component.literal(
                            "§6[Задания] §aЗадания сброшены всем игрокам."), true);
                        return 1;
                    }))

                .then(Commands.literal("enable")
                    .executes(ctx -> toggle(ctx.getSource(), true)))
                .then(Commands.literal("disable")
                    .executes(ctx -> toggle(ctx.getSource(), false)))
        );
    }

    /** Quest id 0 resets all of the player's quests; any other id only that one. */
    private static int reset(CommandSourceStack source, String name, int questId) {
        MinecraftServer server = source.getServer();
        // An online player is found first; otherwise the server's profile cache supplies the UUID
        // of someone who has joined before.
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        UUID uuid = online != null ? online.getUUID() : null;
        if (uuid == null) {
            Optional<GameProfile> prof = server.getProfileCache().get(name);
            if (prof.isEmpty()) {
                source.sendFailure(Component.literal("§cИгрок §f" + name + " §cне найден (ни онлайн, ни в кеше профилей)."));
                return 0;
            }
            uuid = prof.get().getId();
        }

        // Id 0 comes only from the branch without an id argument, e.g. "/quest reset Name" calls
        // reset(src, "Name", 0).
        if (questId == 0) {
            PlayerQuestStorage.reset(uuid);
        } else {
            PlayerQuestStorage.resetQuest(uuid, questId);
        }
        // The reset is stored; an offline player's client is not told.
        if (online != null) {
            PacketDistributor.sendToPlayer(online, questId == 0
                ? new QuestControlPayload("reset_all", 0, false)
                : new QuestControlPayload("reset_quest", questId, false));
        }

        String text = questId == 0
            ? "§aВсе задания игрока §e" + name + " §aсброшены."
            : "§aЗадание §e#" + questId + " §aигрока §e" + name + " §aсброшено.";
        source.sendSuccess(() -> Component.literal("§6[Задания] " + text), true);
        return 1;
    }

    /**
     * Sends to players online now only; nothing here records the choice on the server.
     */
    private static int toggle(CommandSourceStack source, boolean enabled) {
        PacketDistributor.sendToAllPlayers(new QuestControlPayload("toggle", 0, enabled));
        source.sendSuccess(() -> Component.literal(
            "§6[Задания] Задания " + (enabled ? "§aВКЛЮЧЕНЫ" : "§cОТКЛЮЧЕНЫ") + " §fдля всех игроков."), true);
        return 1;
    }
}
