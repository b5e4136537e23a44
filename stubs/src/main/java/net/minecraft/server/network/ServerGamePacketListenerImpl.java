// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl: one player's connection, recording what goes to the client and sending it there.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Connection connection;
    /** Payloads sent to this player's client, as the client decodes them. */
    public final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();
    /** Chat and system messages sent to this player. */
    public final List<Component> messages = new CopyOnWriteArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this(player, new Connection());
    }

    /** A connected client: the player's inventory slots go to it as broadcastChanges finds them changed. */
    public ServerGamePacketListenerImpl(ServerPlayer player, Connection connection) {
        this.player = player;
        this.connection = connection;
        player.inventoryMenu.setSynchronizer((menu, slot, stack) -> connection.send("slot", buf -> {
            buf.writeVarInt(slot);
            buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            buf.writeVarInt(stack.getCount());
        }));
    }

    /** Answers for the client-bound types registered in RegisterPayloadHandlersEvent. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        // Any registered type counts here; NeoForge's asks whether this client's connection took
        // up the channel.
        return NetworkRegistry.isRegistered(type, true);
    }

    public void send(CustomPacketPayload payload) {
        CustomPacketPayload decoded = NetworkRegistry.roundTrip(payload, true);
        sent.add(decoded);
        NetworkRegistry.onSend.accept(player, decoded);
        connection.sendPayload(payload, true);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
        connection.send("message", buf -> {
            ComponentSerialization.STREAM_CODEC.encode(buf, message);
            buf.writeBoolean(overlay);
        });
    }

    /** The login packet: the client's player is this entity. */
    public void sendLogin() {
        connection.send("login", buf -> writePlayer(buf, player));
    }

    /** The player-info and add-entity packets: another player (or this one) is in the tab list and the level. */
    public void addPlayer(ServerPlayer other) {
        connection.send("player", buf -> writePlayer(buf, other));
    }

    public void sendEntityEvent(Entity entity, byte event) {
        connection.send("entity_event", buf -> {
            buf.writeVarInt(entity.getId());
            buf.writeByte(event);
        });
    }

    public void removePlayer(ServerPlayer other) {
        connection.send("remove_player", buf -> buf.writeUUID(other.getUUID()));
    }

    private static void writePlayer(FriendlyByteBuf buf, ServerPlayer p) {
        buf.writeVarInt(p.getId());
        buf.writeUUID(p.getUUID());
        buf.writeUtf(p.getGameProfile().getName());
    }

    /** A payload from this player's client: decoded and handed to the server-bound handler registered for it. */
    public void receive(CustomPacketPayload payload) {
        handle(NetworkRegistry.roundTrip(payload, false));
    }

    /** Runs the server-bound handler on the server's thread; replies go back to this player. */
    public void handle(CustomPacketPayload payload) {
        NetworkRegistry.handle(payload, false, player, player.server::execute, reply -> PacketDistributor.sendToPlayer(player, reply));
    }
}
