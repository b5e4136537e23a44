package com.pelviria;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.gallerel.command.AccessoryCommand;
import com.gallerel.network.BuyAccessoryPacket;
import com.gallerel.network.GiftAccessoryPacket;
import com.gallerel.network.RequestModelPacket;
import com.gallerel.network.SendModelPacket;
import com.gallerel.network.SyncAccessoriesPacket;
import com.gallerel.network.SyncCatalogPacket;
import com.mojang.authlib.GameProfile;
import com.pelviria.network.*;
import com.pelviria.server.PlusCommand;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** One dedicated server per test JVM, over one game directory; the mod's storages are static, as in the game. */
public final class TestServer {
    public static final Path GAME_DIR;
    private static MinecraftServer server;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("pelviria-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FMLLoader.setup(Dist.DEDICATED_SERVER, GAME_DIR);
    }

    private TestServer() {}

    public static synchronized MinecraftServer get() {
        if (server == null) {
            registerPayloads();
            // The mod's server side, once per JVM: its listeners go on the game bus for good.
            PelviRiaServer.init(BusBuilder.builder().build());
            server = new MinecraftServer();
            server.start();
            AccessoryCommand.register(server.getCommands().getDispatcher());
            PlusCommand.register(server.getCommands().getDispatcher());
        }
        return server;
    }

    /** The client-bound and server-bound types with the mod's codecs, handlers left to the mod's own registration. */
    private static void registerPayloads() {
        PayloadRegistrar r = new PayloadRegistrar("1");
        r.playToClient(SyncCatalogPacket.TYPE, SyncCatalogPacket.STREAM_CODEC, (p, c) -> {});
        r.playToClient(SyncAccessoriesPacket.TYPE, SyncAccessoriesPacket.STREAM_CODEC, (p, c) -> {});
        r.playToClient(SendModelPacket.TYPE, SendModelPacket.STREAM_CODEC, (p, c) -> {});
        r.playToClient(SyncPlusPayload.TYPE, SyncPlusPayload.CODEC, (p, c) -> {});
        r.playToClient(SyncUltimatePayload.TYPE, SyncUltimatePayload.CODEC, (p, c) -> {});
        r.playToClient(SyncQuestsPayload.TYPE, SyncQuestsPayload.CODEC, (p, c) -> {});
        r.playToClient(QuestControlPayload.TYPE, QuestControlPayload.CODEC, (p, c) -> {});
        r.playToClient(HelloPayload.TYPE, HelloPayload.CODEC, (p, c) -> {});
        r.playToClient(PongPayload.TYPE, PongPayload.CODEC, (p, c) -> {});
        r.playToClient(SpectatePayload.TYPE, SpectatePayload.CODEC, (p, c) -> {});
        r.playToClient(PlayerProfilePayload.TYPE, PlayerProfilePayload.CODEC, (p, c) -> {});
        r.playToServer(BuyAccessoryPacket.TYPE, BuyAccessoryPacket.STREAM_CODEC, (p, c) -> {});
        r.playToServer(GiftAccessoryPacket.TYPE, GiftAccessoryPacket.STREAM_CODEC, (p, c) -> {});
        r.playToServer(RequestModelPacket.TYPE, RequestModelPacket.STREAM_CODEC, (p, c) -> {});
        r.playToServer(PingPayload.TYPE, PingPayload.CODEC, (p, c) -> {});
        r.playToServer(QuestClaimPayload.TYPE, QuestClaimPayload.CODEC, (p, c) -> {});
        r.playToServer(SortInventoryPayload.TYPE, SortInventoryPayload.CODEC, (p, c) -> {});
        r.playToServer(UnequipArmorPayload.TYPE, UnequipArmorPayload.CODEC, (p, c) -> {});
    }

    /** A player joins the running server under a fresh id; an operator gets level 4. */
    public static ServerPlayer join(String name, boolean op) {
        MinecraftServer s = get();
        ServerPlayer player = new ServerPlayer(s, new GameProfile(UUID.randomUUID(), name));
        if (op) s.getPlayerList().op(player.getGameProfile());
        s.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Runs a command line as the player and gives back what the player was told. */
    public static List<String> run(ServerPlayer player, String command) {
        int before = player.connection.messages.size();
        get().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.connection.messages.subList(before, player.connection.messages.size())
                .stream().map(Component::getString).toList();
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> List<T> sent(ServerPlayer player, Class<T> type) {
        return (List<T>) player.connection.sent.stream().filter(type::isInstance).toList();
    }
}
