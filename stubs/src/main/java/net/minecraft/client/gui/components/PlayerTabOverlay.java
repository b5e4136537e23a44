// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.PlayerTabOverlay: the tab list, one line per listed player.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo info) {
        return Component.literal(info.getProfile().getName());
    }

    /** Heads are drawn only on an encrypted connection; spectators' names are greyed. */
    public void render(GuiGraphics gui, int width) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener listener = mc.getConnection();
        boolean heads = listener.getConnection().isEncrypted();
        int y = 10;
        for (PlayerInfo info : listener.playerInfo.values()) {
            int x = width / 2 - 60;
            if (heads) {
                gui.blit(info.getSkin().texture(), x, y, 8, 8, 8, 8, 8, 8, 64, 64);
                x += 9;
            }
            gui.drawString(mc.font, getNameForDisplay(info), x, y, info.getGameMode() == GameType.SPECTATOR ? 0x90FFFFFF : -1);
            y += 9;
        }
    }
}
