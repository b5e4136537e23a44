// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.chat.ChatListener: incoming chat through ClientChatReceivedEvent.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ChatListener {
    private final Minecraft minecraft;

    public ChatListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Ignores overlay; Minecraft puts overlay messages above the hotbar, not in chat.
     */
    public void handleSystemMessage(Component message, boolean overlay) {
        ClientChatReceivedEvent event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(message));
        if (!event.isCanceled()) minecraft.gui.getChat().addMessage(event.getMessage());
    }
}
