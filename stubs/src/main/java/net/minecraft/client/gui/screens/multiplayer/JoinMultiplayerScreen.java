// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
    }
}
