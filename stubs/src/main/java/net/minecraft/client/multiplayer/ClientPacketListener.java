// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener: the client's side of the game connection; records the commands and payloads sent to the server.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.DisconnectionDetails;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<String> chat = new CopyOnWriteArrayList<>();
    /** Payloads PacketDistributor.sendToServer handed to this connection, as the server decodes them. */
    public final List<CustomPacketPayload> sent = new CopyOnWriteArrayList<>();
    public final Map<UUID, PlayerInfo> playerInfo = new HashMap<>();
    private final Connection connection;
    /** The screen a refused or lost connection returns to. */
    private final Screen parent;
    private Component disconnectReason;
    /** Left on purpose: the connection's end then shows no disconnected screen. */
    private boolean closed;
    /** The game shows its insecure-chat toast on login only while this is false (no toasts here). */
    private boolean seenInsecureChatWarning;

    /** A connection with no server behind it. */
    public ClientPacketListener() {
        this(new Connection(), null);
    }

    /** From now on PacketDistributor.sendToServer delivers to this connection. */
    public ClientPacketListener(Connection connection, Screen parent) {
        this.connection = connection;
        this.parent = parent;
        NetworkRegistry.toServer = payload -> {
            sent.add(payload);
            NetworkRegistry.onSendToServer.accept(payload);
            connection.sendPayload(payload, false);
        };
    }

    public Connection getConnection() { return connection; }

    public void close() {
        closed = true;
        connection.disconnect();
    }

    public void sendCommand(String command) {
        commands.add(command);
        connection.send("command", buf -> buf.writeUtf(command));
    }

    public void sendChat(String message) {
        chat.add(message);
        connection.send("chat", buf -> buf.writeUtf(message));
    }

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfo.get(id); }

    /** The server's login packet: the player is in the world. */
    public void handleLogin(ClientboundLoginPacket packet) {
        seenInsecureChatWarning = true;
    }

    /** Someone picked up an item entity; the game flies it to the collector and removes it, which nothing here draws. */
    public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) { }

    /** A payload from the server: decoded and handed to the handler registered for it, on the client's side. */
    public void receive(CustomPacketPayload payload) {
        handlePayload(NetworkRegistry.roundTrip(payload, true));
    }

    private void handlePayload(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        NetworkRegistry.handle(payload, true, mc.player, mc::execute, PacketDistributor::sendToServer);
    }

    /** One frame from the server, on the client's thread. */
    public void handle(String kind, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.getInstance();
        switch (kind) {
            case "login" -> {
                int id = buf.readVarInt();
                mc.level = new ClientLevel(this);
                mc.player = new LocalPlayer(mc.level, this, new GameProfile(buf.readUUID(), buf.readUtf()));
                mc.player.setId(id);
                mc.level.addEntity(mc.player);
                handleLogin(new ClientboundLoginPacket(id));
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
                mc.setScreen(null);
            }
            case "player" -> {
                int id = buf.readVarInt();
                GameProfile profile = new GameProfile(buf.readUUID(), buf.readUtf());
                playerInfo.put(profile.getId(), new PlayerInfo(profile, 0));
                if (!profile.getId().equals(mc.player.getUUID())) {
                    RemotePlayer other = new RemotePlayer(mc.level, profile);
                    other.setId(id);
                    mc.level.addEntity(other);
                }
            }
            case "remove_player" -> {
                UUID id = buf.readUUID();
                playerInfo.remove(id);
                Player other = mc.level.getPlayerByUUID(id);
                if (other != null) mc.level.removeEntity(other.getId());
            }
            case "entity_event" -> {
                int id = buf.readVarInt();
                byte event = buf.readByte();
                // 24 to 28: the client's own permission level.
                if (id == mc.player.getId() && event >= 24 && event <= 28) mc.player.setPermissionLevel(event - 24);
            }
            case "payload" -> handlePayload(Connection.readPayload(buf, true));
            case "message" -> mc.getChatListener().handleSystemMessage(ComponentSerialization.STREAM_CODEC.decode(buf), buf.readBoolean());
            case "slot" -> {
                int slot = buf.readVarInt();
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), buf.readVarInt());
                mc.player.inventoryMenu.getSlot(slot).set(stack.getCount() > 0 ? stack : ItemStack.EMPTY);
            }
            case "disconnect" -> disconnectReason = ComponentSerialization.STREAM_CODEC.decode(buf);
            default -> throw new IllegalStateException("Unknown frame " + kind);
        }
    }

    /** The connection ended unasked: out of the world, to the disconnected screen with the server's reason or the connection's. */
    public void onDisconnect(Component reason) {
        if (closed) return;
        Minecraft mc = Minecraft.getInstance();
        Component title = Component.translatable(mc.player == null ? "connect.failed" : "disconnect.lost");
        mc.disconnect(new DisconnectedScreen(parent, title, new DisconnectionDetails(disconnectReason != null ? disconnectReason : reason),
                Component.translatable("gui.toTitle")));
    }
}
