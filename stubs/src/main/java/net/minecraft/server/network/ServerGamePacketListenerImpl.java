// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl: one player's connection, recording what goes to the client.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Payloads sent to this player's client, as the client decodes them. */
    public final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();
    /** Chat and system messages sent to this player. */
    public final List<Component> messages = new CopyOnWriteArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Answers for the client-bound types registered in RegisterPayloadHandlersEvent. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.isRegistered(type, true);
    }

    public void send(CustomPacketPayload payload) {
        CustomPacketPayload decoded = NetworkRegistry.roundTrip(payload, true);
        sent.add(decoded);
        NetworkRegistry.onSend.accept(player, decoded);
    }

    /** A payload from this player's client: decoded and handed to the server-bound handler registered for it. */
    public void receive(CustomPacketPayload payload) {
        NetworkRegistry.handle(NetworkRegistry.roundTrip(payload, false), false, player, player.server::execute,
                reply -> PacketDistributor.sendToPlayer(player, reply));
    }
}
