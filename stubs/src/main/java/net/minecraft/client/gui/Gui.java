// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Gui: the HUD pass with NeoForge's GUI events.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final List<ResourceLocation> LAYERS = List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL, VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.AIR_LEVEL, VanillaGuiLayers.CHAT, VanillaGuiLayers.TAB_LIST,
            VanillaGuiLayers.DEBUG_OVERLAY);
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private final DebugScreenOverlay debugOverlay;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.debugOverlay = new DebugScreenOverlay(minecraft);
    }

    public ChatComponent getChat() { return chat; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    /** RenderGuiEvent.Pre (cancelling skips the HUD), each vanilla layer unless its Pre is cancelled, then Post. */
    public void render(GuiGraphics gui, DeltaTracker delta) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui, delta)).isCanceled()) return;
        for (ResourceLocation layer : LAYERS) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, delta, layer)).isCanceled()) continue;
            if (layer == VanillaGuiLayers.HOTBAR) renderHotbar(gui, delta);
            if (layer == VanillaGuiLayers.CHAT) renderChat(gui);
            // The tab list while its key is held.
            if (layer == VanillaGuiLayers.TAB_LIST && minecraft.options.keyPlayerList.isDown()) tabList.render(gui, gui.guiWidth());
            if (layer == VanillaGuiLayers.DEBUG_OVERLAY && debugOverlay.showDebugScreen()) debugOverlay.render(gui);
        }
        renderEffects(gui, delta);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, delta));
    }

    /**
     * Draws nothing; the game draws the hotbar slots and held items.
     */
    private void renderHotbar(GuiGraphics gui, DeltaTracker delta) { }

    /** The last ten chat lines above the hotbar, newest at the bottom. */
    private void renderChat(GuiGraphics gui) {
        // Always the ten newest lines, unfaded; the game fades unfocused lines and sizes chat by
        // its options.
        List<Component> lines = chat.messages.subList(Math.max(0, chat.messages.size() - 10), chat.messages.size());
        int bottom = minecraft.getWindow().getGuiScaledHeight() - 40;
        for (int i = 0; i < lines.size(); i++) gui.drawString(minecraft.font, lines.get(i), 4, bottom - (lines.size() - i) * 9, 0xFFFFFF);
    }

    /** The status effect icons at the top right; the player has no effects here. */
    protected void renderEffects(GuiGraphics gui, DeltaTracker delta) { }
}
