// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.send(payload);
        for (CustomPacketPayload p : payloads) player.connection.send(p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    /**
     * Round-trips each payload through its codec and hands it to NetworkRegistry.toServer, a no-op
     * until set, rather than a connection.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.toServer.accept(NetworkRegistry.roundTrip(payload, false));
        for (CustomPacketPayload p : payloads) NetworkRegistry.toServer.accept(NetworkRegistry.roundTrip(p, false));
    }
}
