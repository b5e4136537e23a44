// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.DisconnectedScreen: the reason, and one button back to the parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.DisconnectionDetails;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final DisconnectionDetails details;
    private final Component buttonText;

    public DisconnectedScreen(Screen parent, Component title, DisconnectionDetails details, Component buttonText) {
        super(title);
        this.parent = parent;
        this.details = details;
        this.buttonText = buttonText;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(buttonText, b -> minecraft.setScreen(parent)).bounds(width / 2 - 100, height / 2 + 10, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, details.reason(), width / 2, height / 2 - 20, -1);
    }
}
