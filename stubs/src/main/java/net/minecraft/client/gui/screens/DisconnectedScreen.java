// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.DisconnectedScreen: only the mixin target.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
    }
}
