// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener: records the commands and payloads sent to the server.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<String> chat = new CopyOnWriteArrayList<>();
    /** Payloads PacketDistributor.sendToServer handed to this connection, as the server decodes them. */
    public final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();
    public final Map<UUID, PlayerInfo> playerInfo = new HashMap<>();
    private final Connection connection = new Connection();
    /** The game shows its insecure-chat toast on login only while this is false (no toasts here). */
    private boolean seenInsecureChatWarning;

    /** From now on PacketDistributor.sendToServer delivers to this connection. */
    public ClientPacketListener() {
        NetworkRegistry.toServer = sent::add;
    }

    public Connection getConnection() { return connection; }

    public void sendCommand(String command) { commands.add(command); }

    public void sendChat(String message) { chat.add(message); }

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfo.get(id); }

    /** The server's login packet: the player is in the world. */
    public void handleLogin(ClientboundLoginPacket packet) {
        seenInsecureChatWarning = true;
    }

    /** Someone picked up an item entity; the game flies it to the collector and removes it, which nothing here draws. */
    public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) { }

    /** A payload from the server: decoded and handed to the handler registered for it, on the client's side. */
    public void receive(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        NetworkRegistry.handle(NetworkRegistry.roundTrip(payload, true), true, mc.player, mc::execute, PacketDistributor::sendToServer);
    }
}
