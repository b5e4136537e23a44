// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.RegisterMenuScreensEvent: the mod registers no menu screen.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
}
