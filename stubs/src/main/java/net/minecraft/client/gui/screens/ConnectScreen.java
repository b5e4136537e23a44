// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.ConnectScreen: opens itself, connects nowhere.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    public final ServerAddress address;

    private ConnectScreen(ServerAddress address) {
        super(Component.translatable("connect.connecting"));
        this.address = address;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data,
                                       boolean quickPlay, Object transferState) {
        minecraft.setScreen(new ConnectScreen(address));
    }
}
