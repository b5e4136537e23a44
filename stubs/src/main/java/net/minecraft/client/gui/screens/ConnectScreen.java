// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.ConnectScreen: connects to the server over TCP and logs in by name.
package net.minecraft.client.gui.screens;

import java.io.IOException;
import java.net.Socket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.DisconnectionDetails;

public class ConnectScreen extends Screen {
    public final ServerAddress address;

    private ConnectScreen(ServerAddress address) {
        super(Component.translatable("connect.connecting"));
        this.address = address;
    }

    /**
     * Connects to the address, or to the system property server.address where one is set (it points the mod's address at
     * this machine), and logs in as the system property player.name (default Player); what the server sends is handled
     * between the client's ticks. Refused or lost: the disconnected screen over the parent.
     */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data,
                                       boolean quickPlay, Object transferState) {
        minecraft.setScreen(new ConnectScreen(address));
        String setting = System.getProperty("server.address", "");
        ServerAddress to = setting.isEmpty() ? address : ServerAddress.parseString(setting);
        try {
            Connection connection = new Connection(new Socket(to.host(), to.port()));
            ClientPacketListener listener = new ClientPacketListener(connection, parent);
            connection.start("Client connection", (kind, buf) -> minecraft.execute(() -> listener.handle(kind, buf)),
                    reason -> minecraft.execute(() -> listener.onDisconnect(reason)));
            connection.send("login", buf -> buf.writeUtf(System.getProperty("player.name", "Player"), 16));
        } catch (IOException e) {
            minecraft.setScreen(new DisconnectedScreen(parent, Component.translatable("connect.failed"),
                    new DisconnectionDetails(Component.literal(e.toString())), Component.translatable("gui.toTitle")));
        }
    }
}
