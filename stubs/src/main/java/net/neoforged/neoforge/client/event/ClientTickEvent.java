// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.ClientTickEvent: only what the mod listens to.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent { }
}
