// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.DebugScreenOverlay: the F3 screen's left column.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class DebugScreenOverlay {
    private final Minecraft minecraft;
    private boolean renderDebug;

    public DebugScreenOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean showDebugScreen() { return renderDebug; }

    public void toggleOverlay() { renderDebug = !renderDebug; }

    /** The version line, then the player's position unless only the reduced details are shown. */
    public void render(GuiGraphics gui) {
        List<String> lines = new ArrayList<>(List.of("Minecraft 1.21.1 (1.21.1/neoforge)"));
        if (!minecraft.showOnlyReducedInfo() && minecraft.player != null) {
            lines.add(String.format(Locale.ROOT, "XYZ: %.3f / %.3f / %.3f", minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ()));
        }
        for (int i = 0; i < lines.size(); i++) gui.drawString(minecraft.font, lines.get(i), 2, 2 + i * 9, 0xE0E0E0, false);
    }
}
