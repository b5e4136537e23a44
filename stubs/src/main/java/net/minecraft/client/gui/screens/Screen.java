// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Screen: keeps its widgets and passes input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    /** Sets the size, rebuilds the widgets through init() and fires ScreenEvent.Init.Post. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        focused = null;
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addWidget, this::removeWidget));
    }

    protected void init() { }

    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    public void tick() { }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        addWidget(widget);
        return widget;
    }

    private void addWidget(GuiEventListener widget) {
        children.add(widget);
        if (widget instanceof Renderable r) renderables.add(r);
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
    }

    public List<? extends GuiEventListener> children() { return children; }

    protected void setInitialFocus(GuiEventListener listener) { focused = listener; }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        renderBackground(gui, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) r.render(gui, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) { }

    protected void renderBlurredBackground(float partialTick) { }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    /** No modifier keys are held on this stand-in. */
    public static boolean hasShiftDown() { return false; }

    /** Escape closes the screen; other keys go to the focused widget. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
