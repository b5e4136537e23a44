// Stand-in for the server-side admin mod the client expects (namespace adminmod, not this project): its hello, player profiles and spectate command.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.pelviria.network.HelloPayload;
import com.pelviria.network.PlayerProfilePayload;
import com.pelviria.network.SpectatePayload;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class AdminMod {
    /** When each player joined, in milliseconds: their first-seen time. */
    private static final Map<UUID, Long> JOINED = new ConcurrentHashMap<>();
    /** The admin levels `adminlevel` set; a player without one has their operator level. */
    private static final Map<UUID, Integer> ADMIN_LEVELS = new ConcurrentHashMap<>();

    private AdminMod() {}

    /** Registers its client-bound payloads, then greets joining players and adds `spectate <viewer> [target]` (operator level 2), a player's `reoff` and `adminlevel <player> <level>` (operator level 4). */
    public static void init() {
        new RegisterPayloadHandlersEvent().registrar("1")
                .playToClient(HelloPayload.TYPE, HelloPayload.CODEC, (payload, context) -> { })
                .playToClient(PlayerProfilePayload.TYPE, PlayerProfilePayload.CODEC, (payload, context) -> { })
                .playToClient(SpectatePayload.TYPE, SpectatePayload.CODEC, (payload, context) -> { });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, AdminMod::onLogin);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> event.getDispatcher().register(Commands.literal("spectate")
                .requires(s -> s.hasPermission(2)).then(Commands.argument("viewer", StringArgumentType.word()).executes(c -> spectate(c, null))
                        .then(Commands.argument("target", StringArgumentType.word())
                                .executes(c -> spectate(c, StringArgumentType.getString(c, "target")))))));
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> event.getDispatcher().register(Commands.literal("reoff").executes(c -> {
            if (c.getSource().getPlayer() == null) {
                c.getSource().sendFailure(Component.literal("A player is required to run this command here"));
                return 0;
            }
            sendSession(c.getSource().getPlayer(), null);
            return 1;
        })));
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> event.getDispatcher().register(Commands.literal("adminlevel")
                .requires(s -> s.hasPermission(4)).then(Commands.argument("player", StringArgumentType.word())
                        .then(Commands.argument("level", IntegerArgumentType.integer(0)).executes(AdminMod::setAdminLevel)))));
    }

    /** The joining client gets the hello and every online player's profile. */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        JOINED.put(player.getUUID(), System.currentTimeMillis());
        PacketDistributor.sendToPlayer(player, new HelloPayload());
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) PacketDistributor.sendToPlayer(player, profile(p));
    }

    private static PlayerProfilePayload profile(ServerPlayer p) {
        int level = adminLevel(p);
        return new PlayerProfilePayload(p.getUUID(), p.getGameProfile().getName(), level > 0 ? "Оператор" : "Игрок", level,
                JOINED.getOrDefault(p.getUUID(), 0L), 0);
    }

    private static int adminLevel(ServerPlayer p) {
        return ADMIN_LEVELS.getOrDefault(p.getUUID(), p.server.getProfilePermissions(p.getGameProfile()));
    }

    /** Keeps the online player's admin level and sends everyone their new profile. */
    private static int setAdminLevel(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = c.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(c, "player"));
        if (player == null) {
            c.getSource().sendFailure(Component.literal("No player was found"));
            return 0;
        }
        ADMIN_LEVELS.put(player.getUUID(), IntegerArgumentType.getInteger(c, "level"));
        PacketDistributor.sendToAllPlayers(profile(player));
        c.getSource().sendSuccess(() -> Component.literal("Admin level of " + player.getGameProfile().getName() + " is now " + adminLevel(player)), true);
        return 1;
    }

    /** Sends the viewer a session on the target, or an inactive one without a target. */
    private static int spectate(CommandContext<CommandSourceStack> c, String targetName) {
        var players = c.getSource().getServer().getPlayerList();
        ServerPlayer viewer = players.getPlayerByName(StringArgumentType.getString(c, "viewer"));
        ServerPlayer target = targetName == null ? null : players.getPlayerByName(targetName);
        if (viewer == null || (targetName != null && target == null)) {
            c.getSource().sendFailure(Component.literal("No player was found"));
            return 0;
        }
        sendSession(viewer, target);
        return 1;
    }

    /** The viewer's session on the target, or its end when there is none. */
    private static void sendSession(ServerPlayer viewer, ServerPlayer target) {
        int level = adminLevel(viewer);
        PacketDistributor.sendToPlayer(viewer, target == null ? new SpectatePayload(false, -1, "", new UUID(0, 0), level)
                : new SpectatePayload(true, target.getId(), target.getGameProfile().getName(), target.getUUID(), level));
    }
}
