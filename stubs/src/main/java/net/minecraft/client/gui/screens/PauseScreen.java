// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.PauseScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() { return showPauseMenu; }
}
