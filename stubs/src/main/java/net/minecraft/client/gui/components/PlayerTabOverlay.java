// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.PlayerTabOverlay: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo info) {
        return Component.literal(info.getProfile().getName());
    }
}
