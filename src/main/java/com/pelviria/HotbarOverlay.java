/*
 * Replaces the vanilla hotbar with a custom panel and adds a quest key hint to its right. The Pre
 * layer handler cancels the vanilla hotbar, health, food, armor and air layers. The Post GUI
 * handler then draws the panel and the hint; this class draws no replacement for the status bars.
 * Both handlers use the same shouldDraw test, so the vanilla hotbar is suppressed only on frames
 * where the custom one is drawn.
 */
package com.pelviria;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class HotbarOverlay {

    /**
     * Colors are ARGB ints whose leading byte is alpha, so D0 and 50 give translucent fills.
     */
    private static final int PANEL_BG      = 0xD00C0C14;
    private static final int PANEL_BORDER  = 0xFF2E2E40;
    private static final int PANEL_BORDER_TOP = 0xFF404058;
    private static final int SLOT_BG       = 0x50181828;
    private static final int SLOT_BORDER   = 0xFF282838;
    private static final int ACCENT        = 0xFF4A90D9;
    private static final int ACCENT_GLOW   = 0x404A90D9;
    private static final int WHITE         = 0xFFFFFFFF;
    private static final int GRAY          = 0xFF9A9AB0;
    private static final int DARK          = 0xFF606078;
    private static final int HINT_BG      = 0xD00C0C14;
    private static final int HINT_BORDER   = 0xFF2E2E40;
    private static final int KEY_BG        = 0xFF2A2A3E;
    private static final int KEY_BORDER    = 0xFF4A4A62;
    private static final int KEY_TEXT      = 0xFFB0B0C8;

    private HotbarOverlay() {}

    private static boolean shouldDraw(Minecraft mc) {
        // Drawing also happens while the player inventory screen is open, not only with no screen.
        return mc.player != null && (mc.screen == null || mc.screen instanceof InventoryScreen);
    }

    @SubscribeEvent
    public static void onRenderGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (!shouldDraw(mc)) return;
        ResourceLocation name = event.getName();
        if (name.equals(VanillaGuiLayers.HOTBAR)
                || name.equals(VanillaGuiLayers.PLAYER_HEALTH)
                || name.equals(VanillaGuiLayers.FOOD_LEVEL)
                || name.equals(VanillaGuiLayers.ARMOR_LEVEL)
                || name.equals(VanillaGuiLayers.AIR_LEVEL)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!shouldDraw(mc)) return;
        GuiGraphics gui = event.getGuiGraphics();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        drawHotbar(gui, sw, sh, mc);
        drawQuestHint(gui, sw, sh, mc);
    }

    private static void drawHotbar(GuiGraphics gui, int sw, int sh, Minecraft mc) {
        // 182 by 22 covers nine 20-pixel cells plus a 1-pixel margin on each side: 9 × 20 + 2 =
        // 182.
        int hotbarW = 182;
        int hotbarH = 22;
        int hotbarX = (sw - hotbarW) / 2;
        int hotbarY = sh - hotbarH - 4;
        int pad = 4;

        // A translucent panel padded by 4 on every side, then four 1-pixel edges, with the top one
        // lighter.
        gui.fill(hotbarX - pad, hotbarY - pad, hotbarX + hotbarW + pad, hotbarY + hotbarH + pad, PANEL_BG);
        gui.fill(hotbarX - pad, hotbarY - pad, hotbarX + hotbarW + pad, hotbarY - pad + 1, PANEL_BORDER_TOP);
        gui.fill(hotbarX - pad, hotbarY + hotbarH + pad - 1, hotbarX + hotbarW + pad, hotbarY + hotbarH + pad, PANEL_BORDER);
        gui.fill(hotbarX - pad, hotbarY - pad, hotbarX - pad + 1, hotbarY + hotbarH + pad, PANEL_BORDER);
        gui.fill(hotbarX + hotbarW + pad - 1, hotbarY - pad, hotbarX + hotbarW + pad, hotbarY + hotbarH + pad, PANEL_BORDER);

        int selected = mc.player.getInventory().selected;
        for (int i = 0; i < 9; i++) {
            // Each 18-pixel slot starts 1 pixel into its 20-pixel cell, so slot 2 begins at
            // hotbarX + 41.
            int slotX = hotbarX + i * 20 + 1;
            int slotY = hotbarY + 1;
            if (i == selected) {
                // Instead of the grey frame, the selected slot gets a glow reaching 2 pixels past
                // the slot and a 1-pixel accent frame around its 18-pixel square.
                gui.fill(slotX - 2, slotY - 2, slotX + 20, slotY + 20, ACCENT_GLOW);
                gui.fill(slotX - 1, slotY - 1, slotX + 19, slotY, ACCENT);
                gui.fill(slotX - 1, slotY + 18, slotX + 19, slotY + 19, ACCENT);
                gui.fill(slotX - 1, slotY - 1, slotX, slotY + 19, ACCENT);
                gui.fill(slotX + 18, slotY - 1, slotX + 19, slotY + 19, ACCENT);
            } else {
                gui.fill(slotX, slotY, slotX + 18, slotY + 18, SLOT_BG);
                gui.fill(slotX, slotY, slotX + 18, slotY + 1, SLOT_BORDER);
                gui.fill(slotX, slotY + 17, slotX + 18, slotY + 18, SLOT_BORDER);
                gui.fill(slotX, slotY, slotX + 1, slotY + 18, SLOT_BORDER);
                gui.fill(slotX + 17, slotY, slotX + 18, slotY + 18, SLOT_BORDER);
            }
            ItemStack stack = mc.player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                // The 1-pixel offset places the 16-pixel item inside the 18-pixel slot.
                gui.renderItem(stack, slotX + 1, slotY + 1);
                gui.renderItemDecorations(mc.font, stack, slotX + 1, slotY + 1);
            }
            // Slot numbers 1 to 9 sit 8 pixels above each slot in faint white (alpha 0x60).
            gui.drawString(mc.font, String.valueOf(i + 1), slotX + 1, slotY - 8, 0x60FFFFFF, false);
        }

        // A white frame from selX - 1 to selX + 21 lies just outside the selected slot's accent
        // frame and traces its 20-pixel cell.
        int selX = hotbarX + selected * 20;
        gui.fill(selX - 1, hotbarY - 1, selX + 21, hotbarY, WHITE);
        gui.fill(selX - 1, hotbarY + 22, selX + 21, hotbarY + 23, WHITE);
        gui.fill(selX - 1, hotbarY - 1, selX, hotbarY + 23, WHITE);
        gui.fill(selX + 20, hotbarY - 1, selX + 21, hotbarY + 23, WHITE);
    }

    private static void drawQuestHint(GuiGraphics gui, int sw, int sh, Minecraft mc) {
        // The hint is drawn only while QuestState.enabled() returns true.
        if (!QuestState.enabled()) return;

        String keyText = "J";
        String hintText = "Задания";
        int iconW = 12;
        int keyW = 16;
        int keyH = 16;
        int textW = mc.font.width(hintText);

        // The width is the 12-pixel icon, a 6 gap, the 16-pixel key, a 5 gap, the label, and 14 of
        // padding split 6 left and 8 right; a 40-pixel label gives 93.
        int pillW = iconW + 6 + keyW + 5 + textW + 14;
        int pillH = 20;
        int hotbarW = 182;
        int hotbarX = (sw - hotbarW) / 2;
        int pillX = hotbarX + hotbarW + 10;
        int pillY = sh - pillH - 6;

        // The hint is skipped rather than clipped when it would pass 4 pixels from the right edge.
        // At width 320, pillX is 261 and a 93-wide pill would end at 354, beyond 316.
        if (pillX + pillW > sw - 4) return;

        gui.fill(pillX, pillY, pillX + pillW, pillY + pillH, PANEL_BG);
        gui.fill(pillX, pillY, pillX + pillW, pillY + 1, PANEL_BORDER_TOP);
        gui.fill(pillX, pillY + pillH - 1, pillX + pillW, pillY + pillH, PANEL_BORDER);
        gui.fill(pillX, pillY, pillX + 1, pillY + pillH, PANEL_BORDER);
        gui.fill(pillX + pillW - 1, pillY, pillX + pillW, pillY + pillH, PANEL_BORDER);

        int ix = pillX + 6;
        int iy = pillY + 4;
        drawClipboardIcon(gui, ix, iy, ACCENT);

        int kx = ix + iconW + 6;
        int ky = pillY + 2;
        gui.fill(kx, ky, kx + keyW, ky + keyH, KEY_BG);
        gui.fill(kx, ky, kx + keyW, ky + 1, KEY_BORDER);
        gui.fill(kx, ky + keyH - 1, kx + keyW, ky + keyH, KEY_BORDER);
        gui.fill(kx, ky, kx + 1, ky + keyH, KEY_BORDER);
        gui.fill(kx + keyW - 1, ky, kx + keyW, ky + keyH, KEY_BORDER);
        // The key letter is centred horizontally in the 16-pixel box.
        gui.drawString(mc.font, keyText, kx + (keyW - mc.font.width(keyText)) / 2, ky + 4, KEY_TEXT, false);

        gui.drawString(mc.font, hintText, kx + keyW + 5, pillY + 6, GRAY, false);
    }

    /**
     * Builds a 10 by 12 clipboard from rectangles: the outer body and top clip in the given color,
     * a dark inner area, then three text lines of widths 6, 4 and 5.
     */
    private static void drawClipboardIcon(GuiGraphics gui, int x, int y, int color) {
        gui.fill(x + 1,  y + 2, x + 11, y + 12, color);
        gui.fill(x + 3,  y,     x + 9,  y + 3,  color);
        gui.fill(x + 2,  y + 3, x + 10, y + 11, 0xFF141420);
        gui.fill(x + 3,  y + 5, x + 9,  y + 6,  color);
        gui.fill(x + 3,  y + 7, x + 7,  y + 8,  color);
        gui.fill(x + 3,  y + 9, x + 8,  y + 10, color);
    }
}
