// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.GenericMessageScreen: a screen showing one message.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericMessageScreen extends Screen {
    public GenericMessageScreen(Component message) {
        super(message);
    }
}
