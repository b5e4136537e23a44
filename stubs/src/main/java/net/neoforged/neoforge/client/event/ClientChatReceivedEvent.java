// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.ClientChatReceivedEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }
}
