/*
 * Registers operator commands that grant, revoke, inspect and list subscription tiers through
 * PlusManager, plus a /plus alias redirected onto the /sub node. Each player-targeting handler
 * turns the typed text into a UUID and name with resolveTarget, then calls PlusManager. grant and
 * revoke then push the active Plus and Ultimate UUID sets to online clients with broadcastSync and
 * report to the source and, if online, to the target. grant and revoke call PlusManager.setServer
 * before changing data, while info and list go straight to getEntry and getAllActiveEntries.
 * Durations become milliseconds through parseDurationMillis, where the forever keywords map to 0.
 */
package com.pelviria.server;

import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncUltimatePayload;
import com.pelviria.plus.PlusManager;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;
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
 * Команды управления подпиской:
 *
 * /sub plus <игрок> [время]       — выдать подписку Plus
 * /sub ultimate <игрок> [время]   — выдать подписку Ultimate
 * /sub remove <игрок>             — снять подписку (любой тиер)
 * /sub take <игрок>               — то же, что remove
 * /sub info <игрок>               — посмотреть статус подписки
 * /sub list                       — список всех активных подписок
 *
 * Алиас: /plus (ведёт к тем же командам)
 *
 * Форматы времени: {@code 0, 30, 30d, 12h, 1w, 1mo, forever}.
 */
public final class PlusCommand {

    private PlusCommand() {}

    /**
     * Expiry times are shown as day.month.year hour:minute in the server's default time zone.
     */
    private static final DateTimeFormatter DATE_FMT =
        DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Only online names are suggested, although resolveTarget also accepts cached offline names
     * and raw UUID strings.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS = (ctx, builder) ->
        SharedSuggestionProvider.suggest(
            ctx.getSource().getServer().getPlayerNames(), builder);

    /**
     * These are hints only. Any word is accepted here and checked later by parseDurationMillis.
     */
    private static final SuggestionProvider<CommandSourceStack> TIME_SUGGESTIONS = (ctx, builder) ->
        SharedSuggestionProvider.suggest(
            new String[]{"7d", "14d", "30d", "12h", "forever"}, builder);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand needs permission level 2. The form without a time passes null, which
        // parses to 0. remove and take call the same revoke. The node returned here is kept so
        // that the alias below can redirect to it.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
            Commands.literal("sub")
                .requires(src -> src.hasPermission(2))

                .then(Commands.literal("plus")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> grant(ctx.getSource(), "plus",
                            StringArgumentType.getString(ctx, "player"), null))
                        .then(Commands.argument("time", StringArgumentType.word())
                            .suggests(TIME_SUGGESTIONS)
                            .executes(ctx -> grant(ctx.getSource(), "plus",
                                StringArgumentType.getString(ctx, "player"),
                                StringArgumentType.getString(ctx, "time"))))))

                .then(Commands.literal("ultimate")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> grant(ctx.getSource(), "ultimate",
                            StringArgumentType.getString(ctx, "player"), null))
                        .then(Commands.argument("time", StringArgumentType.word())
                            .suggests(TIME_SUGGESTIONS)
                            .executes(ctx -> grant(ctx.getSource(), "ultimate",
                                StringArgumentType.getString(ctx, "player"),
                                StringArgumentType.getString(ctx, "time"))))))

                .then(Commands.literal("remove")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> revoke(ctx.getSource(),
                            StringArgumentType.getString(ctx, "player")))))

                .then(Commands.literal("take")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> revoke(ctx.getSource(),
                            StringArgumentType.getString(ctx, "player")))))

                .then(Commands.literal("info")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYERS)
                        .executes(ctx -> info(ctx.getSource(),
                            StringArgumentType.getString(ctx, "player")))))

                .then(Commands.literal("list")
                    .executes(ctx -> list(ctx.getSource())))
        );

        // The alias repeats the permission check. Because it redirects to the /sub root, it takes
        // the same subcommands; for example, /plus list runs the list handler.
        dispatcher.register(Commands.literal("plus")
            .requires(src -> src.hasPermission(2))
            .redirect(root));
    }

    /**
     * Returns milliseconds, 0 for null, blank, 0, a forever keyword or a non-positive number, and
     * -1 for text it cannot read, which grant rejects. Worked values: 30 gives 30 days =
     * 2,592,000,000; 12h gives 43,200,000; 1w gives 604,800,000; 1mo gives 2,592,000,000; 5x gives
     * -1.
     */
    private static long parseDurationMillis(String duration) {
        if (duration == null || duration.isBlank()) return 0L;

        // Root-locale lower-casing makes upper-case input such as 30D or 12H, Cyrillic included,
        // match the lower-case cases below.
        String normalized = duration.trim().toLowerCase(Locale.ROOT);
        if (normalized.equals("0") || normalized.equals("forever") || normalized.equals("perm") || normalized.equals("навсегда")) {
            return 0L;
        }

        try {
            // Months are tested before the single-letter switch, because otherwise 1mo would take
            // o as its unit, fail to parse 1m, and give -1. A month is a fixed 30 days.
            if (normalized.endsWith("mo") || normalized.endsWith("mon")) {
                long value = Long.parseLong(normalized.replaceAll("(mo|mon)$", ""));
                return value > 0 ? value * 30L * 24L * 60L * 60_000L : 0L;
            }

            char unit = normalized.charAt(normalized.length() - 1);
            // A value ending in a digit has no unit and is read as days.
            if (Character.isDigit(unit)) {
                long days = Long.parseLong(normalized);
                return days > 0 ? days * 24L * 60L * 60_000L : 0L;
            }

            long value = Long.parseLong(normalized.substring(0, normalized.length() - 1));
            if (value <= 0) return 0L;

            // Each Latin unit letter has a Cyrillic counterpart. Here m means minutes because
            // months were handled above, and an unknown letter gives -1.
            return switch (unit) {
                case 'm', 'м' -> value * 60_000L;
                case 'h', 'ч' -> value * 60L * 60L * 1000L;
                case 'd', 'д' -> value * 24L * 60L * 60L * 1000L;
                case 'w', 'н' -> value * 7L * 24L * 60L * 60L * 1000L;
                default -> -1L;
            };
        } catch (NumberFormatException e) {
            // Non-numeric text before the unit, such as abcd, also ends as -1.
            return -1L;
        }
    }

    // ── Резолвер игрока (онлайн → офлайн через кеш имён) ─────────────────────

    private record ResolvedTarget(UUID uuid, String name, ServerPlayer onlinePlayer) {}

    /**
     * Resolution order is the online player by name, then the input as a UUID, then the profile
     * cache by name. onlinePlayer is set only when the player is connected. Null comes back only
     * when the input is not a UUID and no cached profile has that name.
     */
    private static ResolvedTarget resolveTarget(MinecraftServer server, String input) {
        // 1) Онлайн по нику (наивысший приоритет — там всегда актуальное имя)
        ServerPlayer online = server.getPlayerList().getPlayerByName(input);
        if (online != null) {
            return new ResolvedTarget(online.getUUID(), online.getGameProfile().getName(), online);
        }

        // 2) Прямой UUID
        try {
            UUID uuid = UUID.fromString(input);
            ServerPlayer byUuid = server.getPlayerList().getPlayer(uuid);
            if (byUuid != null) {
                return new ResolvedTarget(uuid, byUuid.getGameProfile().getName(), byUuid);
            }
            if (server.getProfileCache() != null) {
                Optional<GameProfile> prof = server.getProfileCache().get(uuid);
                if (prof.isPresent()) {
                    return new ResolvedTarget(uuid, prof.get().getName(), null);
                }
            }
            // A well-formed UUID always resolves, even for a player never seen, with the input
            // text used as the name.
            return new ResolvedTarget(uuid, input, null);
        } catch (IllegalArgumentException ignored) {
            // Не UUID — пробуем кеш по нику
            if (server.getProfileCache() != null) {
                Optional<GameProfile> prof = server.getProfileCache().get(input);
                if (prof.isPresent()) {
                    return new ResolvedTarget(prof.get().getId(), prof.get().getName(), null);
                }
            }
            return null;
        }
    }

    // ── Broadcast ────────────────────────────────────────────────────────────

    private static void broadcastSync(MinecraftServer server) {
        if (server == null) return;
        // Each payload is built once from PlusManager's active UUID sets, and that same object is
        // sent to every player.
        SyncPlusPayload payload = new SyncPlusPayload(PlusManager.getActiveUuids());
        SyncUltimatePayload ultPayload = new SyncUltimatePayload(PlusManager.getActiveUltimateUuids());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            try {
                // Players whose connection does not report the payload channel are skipped. Send
                // errors are swallowed per player, so one failure does not stop the loop.
                if (p.connection != null && p.connection.hasChannel(SyncPlusPayload.TYPE))
                    PacketDistributor.sendToPlayer(p, payload);
                if (p.connection != null && p.connection.hasChannel(SyncUltimatePayload.TYPE))
                    PacketDistributor.sendToPlayer(p, ultPayload);
            } catch (Throwable ignored) {}
        }
    }

    private static String displayTier(String tier) {
        // Any tier other than ultimate, in any letter case, gets the Plus label. The § prefixes
        // are chat color codes.
        return "ultimate".equalsIgnoreCase(tier) ? "§dUltimate" : "§eПлюс";
    }

    // ── Выдача ───────────────────────────────────────────────────────────────

    private static int grant(CommandSourceStack source, String tier, String name, String timeArg) {
        // The time is checked before the player lookup, so a bad format is reported even for an
        // unknown name.
        long durationMillis = parseDurationMillis(timeArg);
        if (durationMillis < 0) {
            source.sendFailure(Component.literal("§cНеверный формат времени: §f" + timeArg
                + " §7(примеры: 30, 30d, 12h, 1w, 1mo, forever)"));
            return 0;
        }

        MinecraftServer server = source.getServer();
        ResolvedTarget target = resolveTarget(server, name);
        if (target == null) {
            source.sendFailure(Component.literal("§cИгрок §f" + name + " §cне найден (ни онлайн, ни в кеше профилей)."));
            return 0;
        }

        PlusManager.setServer(server);
        // The messages below are built from the returned entry's expiry and effective tier, not
        // from the arguments.
        PlusManager.PlusEntry entry = PlusManager.grantMillis(target.uuid(), target.name(), durationMillis, tier);
        broadcastSync(server);

        String expText = entry.expiresAt == 0
            ? "навсегда"
            : "до §e" + DATE_FMT.format(Instant.ofEpochMilli(entry.expiresAt));
        String tierLbl = displayTier(entry.effectiveTier());

        final String logName = target.name();
        // Passing true also broadcasts the message to other operators. logName is an effectively
        // final local that the lambda can capture.
        source.sendSuccess(() -> Component.literal(
            "§fПодписка " + tierLbl + " §fвыдана игроку §a" + logName
                + " §7(" + expText + "§7)."), true);

        if (target.onlinePlayer() != null) {
            target.onlinePlayer().sendSystemMessage(Component.literal(
                "§fВам активирована подписка §eMineDash " + tierLbl + "§f (" + expText + "§f)!"));
        }

        // 1 tells the dispatcher the command succeeded, and 0 that it failed.
        return 1;
    }

    // ── Снятие ───────────────────────────────────────────────────────────────

    private static int revoke(CommandSourceStack source, String name) {
        MinecraftServer server = source.getServer();
        ResolvedTarget target = resolveTarget(server, name);
        if (target == null) {
            source.sendFailure(Component.literal("§cИгрок §f" + name + " §cне найден."));
            return 0;
        }

        PlusManager.setServer(server);
        // The boolean reports whether there was a subscription to remove. The sync below is
        // broadcast either way.
        boolean ok = PlusManager.revoke(target.uuid());
        broadcastSync(server);

        if (ok) {
            final String logName = target.name();
            source.sendSuccess(() -> Component.literal(
                "§fПодписка снята с игрока §c" + logName + "§f."), true);
            if (target.onlinePlayer() != null) {
                target.onlinePlayer().sendSystemMessage(Component.literal(
                    "§cВаша подписка MineDash была снята."));
            }
            return 1;
        } else {
            source.sendFailure(Component.literal(
                "§eУ игрока §f" + target.name() + " §eнет активной подписки."));
            return 0;
        }
    }

    // ── Инфо ─────────────────────────────────────────────────────────────────

    private static int info(CommandSourceStack source, String name) {
        ResolvedTarget target = resolveTarget(source.getServer(), name);
        if (target == null) {
            source.sendFailure(Component.literal("§cИгрок §f" + name + " §cне найден."));
            return 0;
        }

        PlusManager.PlusEntry entry = PlusManager.getEntry(target.uuid());
        // A missing entry is still reported as a successful command that shows no subscription.
        if (entry == null) {
            source.sendSuccess(() -> Component.literal("§fИгрок §7" + target.name() + "§f: подписки нет."), false);
            return 1;
        }

        String expText = entry.expiresAt == 0
            ? "§aнавсегда"
            : "§eдо " + DATE_FMT.format(Instant.ofEpochMilli(entry.expiresAt));
        String tierLbl = displayTier(entry.effectiveTier());
        source.sendSuccess(() -> Component.literal(
            "§fИгрок §a" + target.name() + "§f: " + tierLbl
                + " §f(" + expText + "§f)."), false);
        return 1;
    }

    // ── Список ───────────────────────────────────────────────────────────────

    private static int list(CommandSourceStack source) {
        Collection<PlusManager.PlusEntry> entries = PlusManager.getAllActiveEntries();

        // The header with the count is sent before the empty check, so an empty result prints a
        // count of 0 followed by the empty-list line.
        source.sendSuccess(() -> Component.literal(
            "§fАктивные подписчики (§e" + entries.size() + "§f):"), false);

        if (entries.isEmpty()) {
            source.sendSuccess(() -> Component.literal("  §7Список пуст."), false);
            return 1;
        }

        for (PlusManager.PlusEntry e : entries) {
            // Each entry becomes one chat line. The per-iteration locals are effectively final so
            // that the message lambda can capture them.
            String expText = e.expiresAt == 0
                ? "§aнавсегда"
                : "§eдо " + DATE_FMT.format(Instant.ofEpochMilli(e.expiresAt));
            String tierLbl = displayTier(e.effectiveTier());
            source.sendSuccess(() -> Component.literal(
                "  §e• §f" + e.name + " §8[" + tierLbl + "§8] §7(" + expText + "§7)"), false);
        }

        return 1;
    }
}
