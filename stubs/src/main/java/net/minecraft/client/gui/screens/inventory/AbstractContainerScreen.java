// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    /** The screen, then each slot of the menu. */
    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) renderSlot(gui, slot);
    }

    protected void renderSlot(GuiGraphics gui, Slot slot) {
        gui.renderItem(slot.getItem(), slot.x, slot.y);
    }

    /** The game sends the click to the server, which moves the stacks; nothing is moved here. */
    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) { }
}
