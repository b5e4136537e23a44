// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.ChatScreen: its input box; Enter sends the text as a command or chat.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox")));
        input.setValue(initial);
        setInitialFocus(input);
    }

    /** Enter sends the box's text and closes the screen; other keys as on any screen. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 257 && keyCode != 335) return super.keyPressed(keyCode, scanCode, modifiers);
        handleChatInput(input.getValue());
        minecraft.setScreen(null);
        return true;
    }

    /** A line starting with / goes as a command, any other non-blank line as chat. */
    public void handleChatInput(String message) {
        message = message.trim();
        if (message.isEmpty()) return;
        if (message.startsWith("/")) minecraft.player.connection.sendCommand(message.substring(1));
        else minecraft.player.connection.sendChat(message);
    }
}
