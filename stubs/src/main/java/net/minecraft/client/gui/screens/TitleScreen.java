// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.TitleScreen: its singleplayer and multiplayer buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"), b -> { })
                .bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"),
                b -> minecraft.setScreen(new JoinMultiplayerScreen(this))).bounds(width / 2 - 100, y + 24, 200, 20).build());
    }
}
