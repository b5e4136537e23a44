// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.ChatComponent: keeps the lines added.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    /**
     * Keeps every line; the game keeps only the newest 100.
     */
    public void addMessage(Component message) { messages.add(message); }
}
