// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerConnectionListener: clients connect over TCP, log in by name and play as server players.
package net.minecraft.server.network;

import java.io.IOException;
import java.net.ServerSocket;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class ServerConnectionListener {
    private final MinecraftServer server;
    private ServerSocket socket;

    public ServerConnectionListener(MinecraftServer server) {
        this.server = server;
    }

    /** Accepts clients on the port, each on a thread of its own; what a client sends is handled under the server's lock. */
    public void startTcpServerListener(int port) throws IOException {
        // Takes only a port and binds on every address; Minecraft's startTcpServerListener also
        // takes an address and runs on netty.
        socket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Connection connection = new Connection(socket.accept());
                    ServerPlayer[] player = new ServerPlayer[1];
                    connection.start("Server connection", (kind, buf) -> {
                        synchronized (server) {
                            player[0] = handle(connection, player[0], kind, buf);
                        }
                    }, reason -> {
                        synchronized (server) {
                            if (player[0] != null) server.getPlayerList().remove(player[0]);
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        }, "Server listener");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** One frame from a client; returns its player, who exists once the login is let in. */
    private ServerPlayer handle(Connection connection, ServerPlayer player, String kind, FriendlyByteBuf buf) {
        if (kind.equals("login")) {
            String name = buf.readUtf(16);
            GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
            PlayerList players = server.getPlayerList();
            Component refusal = players.canPlayerLogin(connection.getRemoteAddress(), profile);
            if (refusal != null) {
                connection.send("disconnect", b -> ComponentSerialization.STREAM_CODEC.encode(b, refusal));
                connection.disconnect();
                return null;
            }
            player = new ServerPlayer(server, profile);
            player.connection = new ServerGamePacketListenerImpl(player, connection);
            players.placeNewPlayer(player);
            return player;
        }
        if (player == null) return null;
        switch (kind) {
            case "payload" -> player.connection.handle(Connection.readPayload(buf, false));
            // Chat goes out as an unsigned system message; Minecraft broadcasts a player chat
            // message with a chat type.
            case "chat" -> server.getPlayerList().broadcastSystemMessage(Component.literal("<" + player.getGameProfile().getName() + "> " + buf.readUtf()), false);
            case "command" -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), buf.readUtf());
            default -> throw new IllegalStateException("Unknown frame " + kind);
        }
        // the player's tick that follows sends the slots this changed
        player.containerMenu.broadcastChanges();
        return player;
    }

    public void stop() throws IOException {
        if (socket != null) socket.close();
    }
}
