package com.pelviria;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLLoader;
import standin.Host;

/** One dedicated server per test JVM, over one game directory; the mod's storages are static, as in the game. */
public final class TestServer {
    /**
     * A fresh temporary directory per JVM; the client reuses it as its own game directory.
     */
    public static final Path GAME_DIR;
    private static MinecraftServer server;
    /** The mod's own bus, as the loader built it. */
    public static IEventBus MOD_BUS;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("pelviria-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The server side of the loader is set up when the class loads, before get() loads the mod
        // into GAME_DIR.
        FMLLoader.setup(Dist.DEDICATED_SERVER, GAME_DIR);
    }

    private TestServer() {}

    public static synchronized MinecraftServer get() {
        if (server == null) {
            try {
                // The mod is loaded before the server is built, so its listeners are on the bus
                // when the server starts.
                MOD_BUS = Host.loadMod(Dist.DEDICATED_SERVER, GAME_DIR);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            server = new MinecraftServer();
            server.start();
        }
        return server;
    }

    /** A player joins the running server under a fresh id; an operator gets level 4. */
    public static ServerPlayer join(String name, boolean op) {
        MinecraftServer s = get();
        ServerPlayer player = new ServerPlayer(s, new GameProfile(UUID.randomUUID(), name));
        // Made an operator before being placed, so the player arrives with the permission level
        // already set.
        if (op) s.getPlayerList().op(player.getGameProfile());
        s.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Runs a command line as the player and gives back what the player was told. */
    public static List<String> run(ServerPlayer player, String command) {
        // Only messages added after this index are returned, so earlier output to the player is
        // ignored and only what the command told it synchronously counts.
        int before = player.connection.messages.size();
        get().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.connection.messages.subList(before, player.connection.messages.size())
                .stream().map(Component::getString).toList();
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> List<T> sent(ServerPlayer player, Class<T> type) {
        // The unchecked cast holds because the filter keeps only instances of type.
        return (List<T>) player.connection.sent.stream().filter(type::isInstance).toList();
    }
}
